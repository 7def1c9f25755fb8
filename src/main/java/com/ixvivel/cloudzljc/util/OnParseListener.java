/*
 * Callback that receives a parsed result as a plain Object.
 */
package com.ixvivel.cloudzljc.util;

/**
 * 
 * <br>类描述:解析监听
 */
public interface OnParseListener {
	void endParse(Object obj);
}
