/*
 * Models one received record, with its details as nested MessageDetail objects. A Message holds
 * header text such as user, date, name, supplier and read state, plus an expand flag and its list
 * of details. Each detail points back to its parent through pid. Every text field starts as an
 * empty string, so unset values read as "" rather than null.
 */
package com.ixvivel.mobilewzys.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * rt_t_receive表
 * 
 */
public class Message {
	
	/**
	 * Fields start as "" instead of null, so callers can read or concatenate them without null
	 * checks unless a setter stores null.
	 */
	private String id = "";// 数据id
	private String userId = "";// 用户id
	private String date = "";// 时间
	private String name = "";// rt-t发的物资名称.rt-t单据号码
	private String supplier = "";// 供应商名称
	/**
	 * The read state is text, not a boolean, so callers compare it as a string.
	 */
	private String isReade = "";// 是否已读
	/**
	 * Starts false, so a newly built Message reads as collapsed.
	 */
	private boolean isExpend = false;// 是否展开
	/**
	 * Starts as an empty ArrayList, so getDetailList returns a list, not null, until setDetailList
	 * stores something else.
	 */
	private List<MessageDetail> DetailList = new ArrayList<>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSupplier() {
		return supplier;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public String getIsReade() {
		return isReade;
	}
	public void setIsReade(String isReade) {
		this.isReade = isReade;
	}
	public boolean isExpend() {
		return isExpend;
	}
	public void setExpend(boolean isExpend) {
		this.isExpend = isExpend;
	}
	/**
	 * Returns the live list itself, so adding to or removing from it changes this Message's
	 * details.
	 */
	public List<MessageDetail> getDetailList() {
		return DetailList;
	}
	/**
	 * Stores the given list reference as-is; it is not copied, and null is accepted.
	 */
	public void setDetailList(List<MessageDetail> detailList) {
		DetailList = detailList;
	}
	@Override
	public String toString() {
		// DetailList is printed through the list's own toString, which calls toString on each
		// MessageDetail in turn.
		return "Message [id=" + id + ", userId=" + userId + ", date=" + date
				+ ", name=" + name + ", supplier=" + supplier + ", isReade="
				+ isReade + ", isExpend=" + isExpend + ", DetailList="
				+ DetailList + "]";
	}
	
	/**
	 * rt_t_receive_detail表
	 * 
	 */
	public static class MessageDetail {

		/**
		 * As in Message, each field defaults to "" so unset values read as empty text.
		 */
		private String SuppliesId="";// 物资id
		private String pid="";// pid 等同于 rt_t_receive 的 id
		private String SuppliesName="";// 物资名称
		private String SuppliesType="";// 物资型号
		/**
		 * The requested quantity is kept as text next to its unit in NumUnit, so it must be parsed
		 * before any numeric comparison.
		 */
		private String Num="";// 物资申请数量
		private String NumUnit="";// 物资申请数量单位
		private String ProduceFactory="";// 生产厂家
		private String FactoryNum="";// 生产厂家代码
		
		/**
		 * The default "" counts as passed under the rule on this field, so a new MessageDetail
		 * reads as passed until a code is set.
		 */
		private String PassCode="";// 通过为空，不通过显示不通过的代码

		public String getSuppliesId() {
			return SuppliesId;
		}
		public void setSuppliesId(String suppliesId) {
			SuppliesId = suppliesId;
		}
		public String getPid() {
			return pid;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		public String getSuppliesName() {
			return SuppliesName;
		}
		public void setSuppliesName(String suppliesName) {
			SuppliesName = suppliesName;
		}
		public String getSuppliesType() {
			return SuppliesType;
		}
		public void setSuppliesType(String suppliesType) {
			SuppliesType = suppliesType;
		}
		public String getNum() {
			return Num;
		}
		public void setNum(String num) {
			Num = num;
		}
		public String getNumUnit() {
			return NumUnit;
		}
		public void setNumUnit(String numUnit) {
			NumUnit = numUnit;
		}
		public String getProduceFactory() {
			return ProduceFactory;
		}
		public void setProduceFactory(String produceFactory) {
			ProduceFactory = produceFactory;
		}
		public String getFactoryNum() {
			return FactoryNum;
		}
		public void setFactoryNum(String factoryNum) {
			FactoryNum = factoryNum;
		}
		public String getPassCode() {
			return PassCode;
		}
		public void setPassCode(String passCode) {
			PassCode = passCode;
		}
		@Override
		public String toString() {
			return "MessageDetail [SuppliesId=" + SuppliesId + ", pid=" + pid
					+ ", SuppliesName=" + SuppliesName + ", SuppliesType="
					+ SuppliesType + ", Num=" + Num + ", NumUnit=" + NumUnit
					+ ", ProduceFactory=" + ProduceFactory + ", FactoryNum="
					+ FactoryNum + ", PassCode=" + PassCode + "]";
		}
	}
}
