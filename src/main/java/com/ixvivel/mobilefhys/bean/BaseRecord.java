/*
 * Common record fields shared by marker points and by photo parents: a key stored in the _id
 * column plus user, project and single ids.
 */
package com.ixvivel.mobilefhys.bean;

import com.ixvivel.commonlib.db.annotation.Id;
import com.ixvivel.commonlib.model.ModelBase;

import java.io.Serializable;

public class BaseRecord extends ModelBase implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@Id(column="_id")                     //主键
	public String ID;
	
	public String user_id;                //登录用户id
	public String project_id;             //projectId
	public String single_id;              //工程id
	/**
	 * Being transient, upload is left out of Java serialization and reads 0 on any deserialized
	 * copy.
	 */
	public transient int upload = 0;      //是否上传
	
}
