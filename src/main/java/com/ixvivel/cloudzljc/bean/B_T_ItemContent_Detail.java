/*
 * Holds one detail row under an item content: ordering, score bounds, notes, an article held as
 * raw bytes, and a private helper that writes those bytes to an HTML file. The helper makes the
 * target folder, measures any existing file, and writes the bytes only when that file is missing
 * or empty. It returns the built path whatever the outcome. Setters store values without range
 * checks, so minScore, maxScore and shouldScore may come in any order.
 */
package com.ixvivel.cloudzljc.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class B_T_ItemContent_Detail {
	/**是否能评分*/
	private int ScoreType;//1为能评分的子项，0和空为不能评分子项
	private String id;
	private String pid;
	private String itemID;
	private String contentTitle;
	private String contentRule;
	private int myOrder;
	private float shouldScore;
	private float minScore;
	private float maxScore;
	private String itemType;
	private String conNote;
	/**
	 * The byte array is stored and returned by reference, so a caller changing it afterwards
	 * changes this object's content too.
	 */
	private byte[] article;
	private String checkName;
	private String describe;
	private int hasPosition;

	public int getScoreType() {
		return ScoreType;
	}
	public void setScoreType(int scoreType) {
		ScoreType = scoreType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getItemID() {
		return itemID;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	public String getContentRule() {
		return contentRule;
	}
	public void setContentRule(String contentRule) {
		this.contentRule = contentRule;
	}
	public int getMyOrder() {
		return myOrder;
	}
	public void setMyOrder(int myOrder) {
		this.myOrder = myOrder;
	}
	public float getShouldScore() {
		return shouldScore;
	}
	public void setShouldScore(float shouldScore) {
		this.shouldScore = shouldScore;
	}
	public float getMinScore() {
		return minScore;
	}
	public void setMinScore(float minScore) {
		this.minScore = minScore;
	}
	public float getMaxScore() {
		return maxScore;
	}
	public void setMaxScore(float maxScore) {
		this.maxScore = maxScore;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getConNote() {
		return conNote;
	}
	public void setConNote(String conNote) {
		this.conNote = conNote;
	}
	public byte[] getArticle() {
		return article;
	}
	public void setArticle(byte[] article) {
		this.article = article;
	}
	public String getCheckName() {
		return checkName;
	}
	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public int getHasPosition() {
		return hasPosition;
	}
	public void setHasPosition(int hasPosition) {
		this.hasPosition = hasPosition;
	}
	/**
	 * bKey has no getter or setter, and toString is its only reader in this class.
	 */
	private byte[] bKey;

	/**
	 * The file name is built as newPath + bianhao + ".html" with no separator added, so newPath
	 * must end with one. For example, "/data/html/" with "A01" gives "/data/html/A01.html", while
	 * "/data/html" gives "/data/htmlA01.html". The bKey parameter is not read in this method.
	 */
	private String creatHtml(String bianhao, byte[] article, String newPath, byte[] bKey) {
		File newFile=new File(newPath);
		if(!newFile.exists()){
			// mkdir creates only the last folder level, so the parent of newPath has to exist
			// already for the write below to land.
			newFile.mkdir();
		}
		//拼接html文件名称
		String picName=newPath+bianhao+".html";
		File file=new File(picName);//目标文件
		FileInputStream fis=null;
		int size=0;
		try {
			fis = new FileInputStream(file);
			// If the file does not exist, the FileInputStream constructor throws, the exception is
			// printed, and size stays 0. That sends control into the write branch below.
			size=fis.available();//目标文件的大小
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		//目标文件夹不存在此文件，或者目标文件为空
		if((!file.exists())||(size==0)){
			//内容为空，就不再创建
			if(article!=null){
				FileOutputStream os=null;
				try {
					// The bytes are written only when the file is missing or its measured size is
					// 0, so an existing non-empty file is never overwritten by a newer article.
					os = new FileOutputStream(picName);
					os.write(article);
					os.close();
				}catch(Exception e){
					// On a write failure the stream is closed here and the exception is dropped,
					// so the caller gets no signal and the file may be partly written or absent.
					if(os!=null){
						try {
							os.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
		// The path is returned even when nothing was written, for example when article was null
		// and no file existed.
		return picName;
	}
	@Override
	public String toString() {
		// article and bKey are printed byte by byte through Arrays.toString, so a large article
		// makes this string very long. ScoreType is omitted.
		return "B_T_ItemContent_Detail [id=" + id + ", pid=" + pid
				+ ", itemID=" + itemID + ", contentTitle=" + contentTitle
				+ ", contentRule=" + contentRule + ", myOrder=" + myOrder
				+ ", shouldScore=" + shouldScore + ", minScore=" + minScore
				+ ", maxScore=" + maxScore + ", itemType=" + itemType
				+ ", conNote=" + conNote + ", article="
				+ Arrays.toString(article) + ", checkName=" + checkName
				+ ", describe=" + describe + ", hasPosition=" + hasPosition
				+ ", bKey=" + Arrays.toString(bKey) + "]";
	}
	
}
