/*
 * Copies an inspection's previous results into a new inspection record and reads back the items
 * that have results. initCheckSideDetails loads the last results; if any exist, it loads item
 * definitions for each category 1 to 5. It fills each item's result through initResult, then
 * passes them to insertSideDteatlsResult. That method stores one SideDetail per item with a
 * non-empty result. getAllCheckSideDetails returns, per category, only the items that hold a
 * result.
 */
package com.ixvivel.mobilejlpz.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 获取施工项每个检查项的条件数据
 */
public class GetCheckSideMap {


	/**
	 * 初始化检查项的条件数据
	 * @param checkside_id
	 * @param side_id
	 */
	public void initCheckSideDetails(String checkside_id, String side_id){
		//获取上次检查数据
		List<SideDetail> lastSideDetails=UserDBOperation.getInstance().getLastCheckSideDetails(checkside_id, side_id);
		// With no earlier results nothing is written, and the new inspection starts empty.
		if(lastSideDetails!=null && lastSideDetails.size() >0){	
			Map<Integer,List<ItemDetail>> allCheckSideMap=new HashMap<Integer, List<ItemDetail>>();
			// Categories are exactly the integers 1 to 5; insertSideDteatlsResult depends on all
			// five keys being present.
			for(int i = 1; i < 6; i++){
				List<ItemDetail> itemDetails = new ArrayList<ItemDetail>();
				// 根据施工主键id获取对应检查大项中的小项
				itemDetails = SystemDBOperation.getInstance().getCheckSideItemDetails(side_id, i);
				itemDetails = initResult(itemDetails, lastSideDetails);
				allCheckSideMap.put(i, itemDetails);
			}
			Log.i("CheckSideLog", allCheckSideMap.toString());
			insertSideDteatlsResult(checkside_id,allCheckSideMap);
			
		}

			
		
	}

	public List<ItemDetail> initResult(List<ItemDetail> itemDetails, List<SideDetail> lastSideDetails) {
		for(int i=0;i<itemDetails.size();i++){
			int itemCategory=itemDetails.get(i).getItemCategory();
			String itemDetailid=itemDetails.get(i).getId();
			// Category 3 items take the current time, formatted by TimeUtil.longToDate3, instead
			// of the old value.
			if(itemCategory==3){
				itemDetails.get(i).setResultName(TimeUtil.longToDate3(System.currentTimeMillis()));
			}else{
				// Other items take the checkResult of a matching earlier detail; if several match,
				// the last one wins, and unmatched items keep their current result.
				for(int j=0;j<lastSideDetails.size();j++){
					String SideDetailsId=lastSideDetails.get(j).getItemDetailsId();
					if(TextUtils.equals(itemDetailid, SideDetailsId)){
						itemDetails.get(i).setResultName(lastSideDetails.get(j).getCheckResult());
					}
				}
			}
		}
		return itemDetails;

	}
	
	/**
	 * 插入上次检查项数据
	 * @param checkside_id
	 * @param allCheckSideMap
	 */
	public void insertSideDteatlsResult(String checkside_id, Map<Integer, List<ItemDetail>> allCheckSideMap) {
		for(int i=1;i<6;i++){
			List<ItemDetail> itemDetails=allCheckSideMap.get(i);
			for(int j=0;j<itemDetails.size();j++){
				String result=itemDetails.get(j).getResultName();
				// Items without a result are skipped, so only filled items are inserted.
				if(!TextUtils.isEmpty(result)){
					SideDetail sideDetail=new SideDetail();
					sideDetail.setCheckResult(result);
					sideDetail.setCheckSideId(checkside_id);
					// Each inserted detail gets a new random UUID id.
					sideDetail.setId(UUID.randomUUID().toString());
					sideDetail.setItemDetailsId(itemDetails.get(j).getId());
					sideDetail.setItemDetailsName(itemDetails.get(j).getName());
					UserDBOperation.getInstance().insertOrUpdateCheckSideDetail(sideDetail);
				}			
			}
		}
	}

	/**
	 * 获取检查项每个大项中有结果的小项
	 * @param checkside_id
	 * @param side_id
	 * @return
	 */
	public Map<Integer, List<ItemDetail>> getAllCheckSideDetails(String checkside_id, String side_id) {
		Map<Integer,List<ItemDetail>> allCheckSideMap=new HashMap<Integer, List<ItemDetail>>();
		for(int i = 1; i < 6; i++){
			List<ItemDetail> itemDetails = new ArrayList<ItemDetail>();
			// 根据施工主键id获取对应检查大项中的小项
			itemDetails = SystemDBOperation.getInstance().getCheckSideItemDetails(side_id, i);
			UserDBOperation.getInstance().setCheckResult(itemDetails,checkside_id);
			List<ItemDetail> resultItemDetails=new ArrayList<ItemDetail>();
			for(int j=0;j<itemDetails.size();j++){
				// Items whose resultName is still empty after setCheckResult are dropped, so a
				// category with no results maps to an empty list, not to null.
				if(!TextUtils.isEmpty(itemDetails.get(j).getResultName())){
					resultItemDetails.add(itemDetails.get(j));
				}
			}
			
			allCheckSideMap.put(i, resultItemDetails);
		}	
		Log.i("CheckSideLog", allCheckSideMap.toString());
		return allCheckSideMap;
	}

}
