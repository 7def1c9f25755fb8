/*
 * Public-field id and name of a witness or sample-delivery person.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 见证、送样人员
 */
public class IntferViewUser {
	public String ID;
	public String Name;
}
