/*
 * Holds one chapter of a standard: its ids, serial number, name, sort order, forced flag, brief,
 * and the chapter body and caption as raw bytes, plus a text field for the replaced content. Every
 * field is set and read through plain accessors, and nothing is checked or copied.
 */
package com.ixvivel.zlys.bean;

public class Chapter {

    private String _id;// 章id(主键)
    private String standard_id;// 标准id
    private String serialNumber;// 章序列号
    private String name;// 章名称
    /**
     * An int, so a chapter that is never given an order reads as 0.
     */
    private int ordered;// 排序
    private byte[] content;// 章内容
    private byte[] caption;// 附表和注释内容
    private String brief;// 简要信息
    private String newContent;// 替换后的章内容
    private boolean isForced;// 是否属于强条
    

    /**
     * Prints fixed placeholder text in place of caption and content, so their byte arrays are
     * never written out; newContent is left out as well.
     */
    @Override
    public String toString() {
    	return "_id = " + this._id + 
    			" standard_id = " + this.standard_id + 
    			" serialNumber = " + this.serialNumber + 
    			" name = " + this.name + 
    			" brief = " + this.brief + 
    			" ordered = " + this.ordered + 
    			" isForced = " + this.isForced + 
    			" caption = html数据" + 
    			" content = html数据";
    }
    
    public String getNewContent() {
        return newContent;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public boolean isForced() {
        return isForced;
    }

    public void setForced(boolean isForced) {
        this.isForced = isForced;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(String standard_id) {
        this.standard_id = standard_id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrdered() {
        return ordered;
    }

    public void setOrdered(int ordered) {
        this.ordered = ordered;
    }

    /**
     * Returns the stored array itself, so writing into it changes this chapter; the same holds for
     * getCaption and for arrays passed to the setters.
     */
    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public byte[] getCaption() {
        return caption;
    }

    public void setCaption(byte[] caption) {
        this.caption = caption;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
