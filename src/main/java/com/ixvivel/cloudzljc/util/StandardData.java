/*
 * Writes chapter bodies, which are stored as hex text, out as HTML files under a fixed
 * external-storage folder, and lists the picture files kept beside them. getdata picks either the
 * content or the caption. creatHtml builds the path and writes the file once, turning the bytes
 * back into text through decode. Later calls reuse a non-empty file as it stands. getSD,
 * fileExists and getImageFile only read the pictures subfolder.
 */
package com.ixvivel.cloudzljc.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.entity.BeanT_Chapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StandardData {

	/**
	 * Root for every path built here; it already ends in a slash, so names are appended directly.
	 */
	private static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/JKY/mobilecloudzljc/html/";

	/**
	 * Returns the HTML path, or an empty string when fl is not 'a' and the caption is null or at
	 * most 309 bytes long. For standard id S1 and serial 3, fl 'a' gives DATABASE_PATH +
	 * "S1/3.html".
	 */
	public static String getdata(BeanT_Chapter bc, byte[] mk, char fl) {
		String beanName = DATABASE_PATH + bc.getStandard_id() + "/";
		String name = "";
		if (fl == 'a') {
			name = creatHtml(bc.getSerialNumber(), bc.getContent(), beanName, mk);
		} else {
			if (bc.getCaption() != null && bc.getCaption().length > 309) {
				name = creatHtml(bc.getSerialNumber(), bc.getCaption(), beanName + "jkyTWSM/", mk);
			}
		}
		return name;
	}

	private static String creatHtml(String serialNumber, byte[] old, String beanName, byte[] mk) {
		File folder = new File(beanName);
		if (!folder.exists()) {//判断路径下面的文件或文件是否存在
			folder.mkdirs();//创建目录
		}
		String databaseFilename = beanName + serialNumber + ".html";

		File files = new File(databaseFilename);
		int fl = 0;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(files);
			fl = fileInputStream.available();
			fileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Writes only when the file is missing or empty; a missing file makes the stream
		// constructor throw, which leaves fl at 0. The path is returned whether or not the write
		// succeeds.
		if (!files.exists() || fl == 0) {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			FileOutputStream localFileOutputStream = null;
			if (old != null) {
				try {
					localFileOutputStream = new FileOutputStream(databaseFilename);
					String da = new String(old, "UTF-8");
					da = StandardData.decode(da);
					// getBytes encodes with the platform default charset.
					byte[] body = da.getBytes();
					
					localFileOutputStream.write(body);
					localFileOutputStream.close();
				} catch (Exception e2) {
					if (localFileOutputStream != null) {
						try {
							localFileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return databaseFilename;
	}

	/**
	 * 根据16进制获取字符串
	 * 
	 * @param bytes
	 * @return
	 */
	public static String decode(String bytes) {
		if (TextUtils.isEmpty(bytes)) {
			return null;
		}

		if (bytes.startsWith("0x")) {
			bytes = bytes.replace("0x", "");
		}
		bytes = bytes.replace(" ", "");
		// Each pair of hex digits becomes one byte: "0x1F" loses its prefix and gives (1 << 4) |
		// 15 = 31.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length() / 2);
		String digital = "0123456789ABCDEF";
		// 将每2位16进制整数组装成一个字节
		for (int i = 0; i < bytes.length(); i += 2)
			baos.write((digital.indexOf(bytes.charAt(i)) << 4 | digital.indexOf(bytes.charAt(i + 1))));
		return new String(baos.toByteArray());
	}

	public static ArrayList<String> getSD(String path) {
		File f = new File(DATABASE_PATH + "/pictures/" + path);
		File[] file = f.listFiles();

		ArrayList<String> smp = new ArrayList<String>();
		if (file == null) {
			return smp;
		}

		for (int i = 0; i < file.length; i++) {
			File f1 = file[i];
			if (getImageFile(f1.getPath())) {
				smp.add(f1.getPath());
			}
		}
		return smp;
	}

	public static boolean fileExists(String path) {
		File f = new File(DATABASE_PATH + "/pictures/" + path);
		File[] file = f.listFiles();
		if (f.exists() && file.length >= 1) {
			return true;
		}
		return false;
	}

	private static boolean getImageFile(String fName) {
		boolean flag = false;
		// Takes the text after the last dot and lowercases it, so "a.JPG" matches; a name without
		// a dot is compared whole.
		String str = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		if (str.equals("jpg") || str.equals("gif") || str.equals("png") || str.equals("jpeg") || str.equals("bmp")) {
			flag = true;
		}
		return flag;
	}
}
