/*
 * Writes a chapter's byte data to an HTML file under a fixed external-storage folder, transforming
 * each byte with a two-byte key, and returns the file path. A file that already exists with
 * content is reused as it is. Other helpers list or detect image files in a pictures folder under
 * the same root.
 */
package com.ixvivel.cloudaqjc.util;

import android.os.Environment;

import com.ixvivel.cloudaqjc.bean.Chapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 获取本地标准条文数据
 *
 */
public class StandardData {
	/**
	 * The root path is computed once, when the class loads.
	 */
	private static final String DATABASE_PATH =  Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/JKY/mobile_cloud_aqjc/html/";

	/**
	 * 提取章节数据并生成本地html文件
	 * @param bzzj 数据章节
	 * @param tag 提取类型标识
	 * @return html文件路径，无数据时返回空字符串
	 * */
	public static String getdata(Chapter bzzj,byte[] bKey,char tag){
		String path=DATABASE_PATH+bzzj.getStandardID()+"/";
		// Tag 'a' writes the chapter content into the standard's folder; every other tag uses the
		// caption in the jkyTWSM subfolder.
		if (tag=='a') {
			return creatHtml(bzzj.getSerialnumber(),bzzj.getContent(),path,bKey);
		}else {
			// Captions that are null or at most 309 bytes long produce no file, and "" is
			// returned.
			if (bzzj.getCaption()!=null&&bzzj.getCaption().length>309){
				path=DATABASE_PATH+bzzj.getStandardID()+"/jkyTWSM/";
				return creatHtml(bzzj.getSerialnumber(),bzzj.getCaption(),path,bKey);
			}
		}
		return "";
	}

	/**
	 * 创建本地
	 * @param bianhao 文件编号
	 * @param b 加密后的二进制数据
	 * @return 解密后的html格式的地路径
	 * */
	private static String creatHtml(String bianhao,byte[] b,String path,byte[] bKey){
		// Parent folders are created before the file is written.
		File file=new File(path);
		if(!file.exists()){
			file.mkdirs();
		}

		String databaseFilename = path + bianhao + ".html";
		File dir = new File(databaseFilename);

		FileInputStream inputStream = null; // 用于读取已有文件的大小
		int size=0;
		// When the file does not exist, opening it throws, the exception is printed, and size
		// stays 0.
		try {
			inputStream = new FileInputStream(dir);
			size=inputStream.available();
			inputStream.close();
		}catch (Exception e){
			e.printStackTrace();
		}

		// A file that exists with content is kept, and its path is returned without touching b.
		if(!dir.exists()||size==0){
			if (inputStream!=null){
				try {
					inputStream.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
			// A null array writes nothing, yet the path is still returned.
			if (b!=null){
				FileOutputStream outputStream=null;
				try {
					outputStream=new FileOutputStream(databaseFilename);
					//解密字段
					for (int i=0;i<b.length;i++){
						// Addition binds tighter than XOR, so each byte becomes (bKey[1] + b[i]) ^
						// bKey[0], narrowed to a byte; for example bKey {5, 3} and b[i] 10 give (3
						// + 10) ^ 5 = 8. The array passed in is rewritten in place, and bKey must
						// hold at least two bytes.
						b[i]=(byte)(bKey[1]+b[i]^bKey[0]);
					}
					outputStream.write(b);
					outputStream.close();
				}catch (Exception e){
					if (outputStream!=null){
						try {
							outputStream.close();
						}catch (IOException e2){
							e2.printStackTrace();
						}
					}
				}
			}
		}
		// The path is returned even when the write failed.
		return databaseFilename;
	}

	public static ArrayList<String> getSD(String bianhao) {
		File f = new File(DATABASE_PATH + "/pictures/" + bianhao);
		File[] files = f.listFiles();
		ArrayList<String> it = new ArrayList<String>();
		// listFiles returns null for a missing folder, which gives an empty list.
		if (files == null) {
			return it;
		}
		// Only entries whose extension passes getImageFile are kept, in listFiles order.
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (getImageFile(file.getPath())) {
				it.add(file.getPath());
			}

		}
		return it;
	}

	/**
	 * 判断本地是否存在图片，如果有返回True
	 * */
	public static boolean fileExists(String bianhao) {
		File f = new File(DATABASE_PATH + "/pictures/" + bianhao);
		File[] files = f.listFiles();
		// exists() is checked first, so when the folder is missing the && skips the null files
		// array. Any entry counts, not only images.
		if (f.exists() && files.length >= 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The extension is the text after the last dot, lowercased, so "IMG.JPG" passes. A name with
	 * no dot is compared whole, so "photo" fails.
	 */
	private static boolean getImageFile(String fName) {
		boolean re;
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		/* 按扩展名判断是否为图片 */
		if( end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg")|| end.equals("bmp") ){
			re = true;
		}else{
			re = false;
		}
		return re;
	}

}
