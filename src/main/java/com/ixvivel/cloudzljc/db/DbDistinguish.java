package com.ixvivel.cloudzljc.db;

/**
 * Holds one public static int that any class may reassign at runtime.
 */
public class DbDistinguish {
	
	/** 用于区分是 检测库还是 资源库 */
	public static int SCOREChECKDB = 1;
	
}
