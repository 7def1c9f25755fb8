package com.ixvivel.cloudzljc.util;

/**
 * Stands in for the standard library's decoder of encrypted bzt.db rows (EncryptState 1).
 * It does no decoding: the databases shipped here hold plain rows (EncryptState 0).
 */
public class DecodeUtil {

	public static String decode(byte[] data) {
		return null;
	}
}
