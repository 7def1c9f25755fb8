/*
 * Reads FhysCheckRecord rows through the generic DBbean on its default database, unlike
 * FhysSystemdb, which names its own file. getCheckRecords returns every record whose parentId
 * column equals the given ID.
 */
package com.ixvivel.mobilefhys.db;

import android.content.Context;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;

import java.util.List;

public class FhysCheckRecorddb extends DBbean<FhysCheckRecord>{

	public FhysCheckRecorddb(Context context) {
		super(context, FhysCheckRecord.class);
	}
	
	/**
	 * 根据巡检部位号 得到巡检结果 库
	 * @param pid
	 * @return
	 */
	public List<FhysCheckRecord> getCheckRecords(String pid){
		Selector selector = Selector.from(FhysCheckRecord.class).where("parentId", "=", pid);
		List<FhysCheckRecord> list = select(selector);
		return list;
	}

}
