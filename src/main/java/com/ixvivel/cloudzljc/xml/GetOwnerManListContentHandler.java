/*
 * Collects owner-man records from a SAX parse and stores them when the document ends. startElement
 * resets the text buffer and remembers the current tag. characters copies the buffered text into
 * the pending bean's ID, ProjectID, OwnerMan or MyVersion field. Each closing OwnerManInfo moves
 * that bean into the list and starts a fresh one, and endDocument inserts every collected bean
 * through the UserDBHelperZLJC singleton.
 */
package com.ixvivel.cloudzljc.xml;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**用于解析负责人列表并存入数据库的SAX解析工具类
 */
public class GetOwnerManListContentHandler  extends DefaultHandler {
	
	private static final String TAG ="WebService";
	
	//包含结果的StringBuilder
	private StringBuilder sb;
	
	//记录当前的标签
	private String tagName;
	
	private UserDBHelperZLJC cpdh = UserDBHelperZLJC.getInstance();
	
	private List<Bean_DicOwnerMan> ownerList = new ArrayList<Bean_DicOwnerMan>();
	private Bean_DicOwnerMan tempBean = new Bean_DicOwnerMan();
	
	public GetOwnerManListContentHandler() {
		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text for one element may arrive in several calls, so it is accumulated and the setter
		// rerun each time; the last call holds the full value.
		sb.append(ch, start, length);
		if(tagName.equals("ID")){
			tempBean.setOwnerManID(sb.toString());
		}else if(tagName.equals("ProjectID")){
			tempBean.setProjectID(sb.toString());
		}else if(tagName.equals("OwnerMan")){
			tempBean.setOwnerMan(sb.toString());
		}else if(tagName.equals("MyVersion")){
			tempBean.setMyVersion(Integer.parseInt(sb.toString()));
		}
	}
	
	
	@Override
	public void endDocument() throws SAXException {
		
		for(int i = 0;i <ownerList.size();i++){
			cpdh.insertOwnerManDictionary(ownerList.get(i));
			
		}
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("OwnerManInfo")){
				ownerList.add(tempBean);
				tempBean = new Bean_DicOwnerMan();
		}
		// Clearing tagName stops whitespace between elements from overwriting fields.
		tagName = "";
	}

	@Override
	public void startDocument() throws SAXException {
		
	}
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		sb = null;
		sb = new StringBuilder();
		tagName = localName;
	}
}
