/*
 * Holds one detail row beneath an item content entry: title, rule, order, an expected score with
 * min and max bounds, a clause note, the related document as raw bytes, and the checker's name and
 * description. hasPosition records whether a map point exists, with 0 meaning none. Apart from the
 * accessors, a private helper writes a byte array out as an HTML file only when that file is
 * missing or empty, and returns the file's path. toString prints both byte arrays element by
 * element through Arrays.toString.
 */
package com.ixvivel.cloudaqjc.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

//==========================================================
// 本类说明：对应的是第二个检查项目表的属性，是用来显示标准的第二个listView界面的
//==========================================================
public class B_T_ItemContent_Detail {

	private String id;	// 对应的是检查标准，temContent的表id
	private String pid;	//父类id
	private int itemID;	// 检查项目id
	private String contentTitle;	// 检查标题
	private String contentRule; // 检查规则
	private int myOrder;	// 排序
	private float shouldScore; // 应得分
	private float minScore;	// 最小的总分
	private float maxScore; // 最大的总分
	private String itemType; // 包含条款
	private String conNote; // 条款备注
	/**
	 * setArticle stores the caller's array reference and getArticle hands back that same
	 * reference, so later edits to the array by either side are seen here.
	 */
	private byte[] article; // 相关法律文件
	private String checkName;	// 检查人
	private String describe;	// 描述
	
	/**
	 * Defaults to 0, meaning no point on the map; the setter accepts any int without checking it.
	 */
	private int hasPosition=0;	// 用来标记是否有地图上的点位置 0 不存在
	private byte[] bKey;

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

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int itemID) {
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
	 * Builds the path as destination + bianhao + ".html" with no separator added, so destination
	 * must end in one; for example "/data/html/" and "12" give "/data/html/12.html". mkdir creates
	 * only the last directory level, so the parent must already exist. The same path is returned
	 * whether or not a file was written.
	 */
	private String creatHtml(String bianhao,byte[] caption,String destination,byte[] bKey){
		File dir=new File(destination);
		if(!dir.exists()){
			dir.mkdir();
		}
		String dadao=destination+bianhao+".html";
		File htmlFile=new File(dadao);
		//如果不存在就不用检测，文件不会存在空
		int fileLength=0;//文件长度
		FileInputStream temp=null;
		
		try {
			 temp=new FileInputStream(htmlFile);
			 fileLength=temp.available();
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			if (temp!=null) {
				try {
					temp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		
		// Writes only when the file is missing or empty, so an existing non-empty file is never
		// overwritten. A null caption leaves things as they are.
		if(!htmlFile.exists()||fileLength==0){
			
			if (caption!=null) {
				FileOutputStream fos=null;
				
				try {
					fos=new FileOutputStream(dadao);
					fos.write(caption);
					// If the write throws, the catch block closes the stream instead, and that
					// exception is dropped without being printed.
					fos.close();
				} catch (Exception e) {
					if (fos!=null) {
						try {
							fos.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
		return dadao;
	}

	@Override
	public String toString() {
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
