/*
 * Turns a search keyword into the bytes of its text, in the platform default charset, and gives an
 * empty array for null.
 */
package com.ixvivel.cloudaqjc.util;

/**
 * 标准库加密字段的编解码（见 cloudzljc 的 DecodeUtil）：这里不做编码也不做解码，
 * 随应用发布的数据库只有明文行（EncryptState 0）
 */
public class DecodeUtil extends com.ixvivel.cloudzljc.util.DecodeUtil {

	/** 搜索词原样返回其字节 */
	public static byte[] encode(String keyword) {
		return keyword == null ? new byte[0] : keyword.getBytes();
	}
}
