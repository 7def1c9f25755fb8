/*
 * Public-field pair read from T_Table: the form's TableID and TableName.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 施工记录、现场试验表单
 */
public class FormItemBean {
	public String TableID;
	public String TableName;
}
