/*
 * One search hit across modules, such as the hits getSearch_GD_xxsy_sgjl_item appends. It carries
 * an id, a name, a catalog label, module and function numbers and names, and the raw found object.
 */
package com.ixvivel.xmxtcommonlib.bean;

/**
 * 搜索结果条目
 */
public class SearchItem {
	private String SID;
	private String name;
	private String catalog;
	private int moduleNum;
	/**
	 * moduleName and moduleFunctionName have setters but no getters, so they can be set but not
	 * read through this class.
	 */
	private String moduleName;
	private int moduleFunctionNum;
	private String moduleFunctionName;
	/**
	 * The found entity itself, untyped; for form hits it is a FormItemBean.
	 */
	private Object object;

	public String getSID() {
		return SID;
	}

	public void setSID(String SID) {
		this.SID = SID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public int getModuleNum() {
		return moduleNum;
	}

	public void setModuleNum(int moduleNum) {
		this.moduleNum = moduleNum;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public int getModuleFunctionNum() {
		return moduleFunctionNum;
	}

	public void setModuleFunctionNum(int moduleFunctionNum) {
		this.moduleFunctionNum = moduleFunctionNum;
	}

	public void setModuleFunctionName(String moduleFunctionName) {
		this.moduleFunctionName = moduleFunctionName;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
