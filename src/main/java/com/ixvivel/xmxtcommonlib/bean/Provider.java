/*
 * Public-field id and name of a material supplier.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 材料供应商
 */
public class Provider {
	public String ID;
	public String Name;
}
