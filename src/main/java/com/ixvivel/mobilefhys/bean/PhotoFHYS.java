/*
 * Photo row in table fhys_photo, keyed by _id and tied through its parentId column to the _id of a
 * BaseRecord.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Foreign;
import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.db.annotation.Table;

import java.io.Serializable;

/**
 * 图片
 */
@Table(name="fhys_photo")
public class PhotoFHYS implements Serializable{
	/**
	 * Version 2L differs from the 1L used by the record classes.
	 */
	private static final long serialVersionUID = 2L;
	
    @Id(column="_id")
    public String ID;
	public String takeTime;
	public String path;//地址
	/**
	 * Upload flag stored as a String, unlike the int upload on BaseRecord.
	 */
	public String isUpload;//是否上传
	/**
	 * Typed as BaseRecord so any record subtype, such as FhysMarkerPoint, can own photos;
	 * FhysMarkerPoint's Finder reads this same parentId column.
	 */
	@Foreign(column="parentId",foreign="_id")
    public BaseRecord parent;
    public PhotoFHYS(){
    }
}
