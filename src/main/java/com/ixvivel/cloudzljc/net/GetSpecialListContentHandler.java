/*
 * SAX handler that collects SpecialCheckInfo elements into Bean_SpecialCheck objects for one
 * project and the current user, each marked as not uploaded. Text is gathered per element and set
 * on the current bean according to the tag name. Each SpecialCheckInfo end adds the bean to the
 * list and starts a new one with the same defaults. At endDocument the listener receives the whole
 * list first, and then each item is inserted into the local database.
 */
package com.ixvivel.cloudzljc.net;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheck;
import com.ixvivel.cloudzljc.util.OnParseListener;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSpecialListContentHandler extends DefaultHandler {
	private UserDBHelperZLJC uDB;
	private List<Bean_SpecialCheck> specialList = new ArrayList<Bean_SpecialCheck>();
	private Bean_SpecialCheck tempBean = new Bean_SpecialCheck();
	private StringBuilder sb;
	private String tagName;
	private OnParseListener mListener;
	/**
	 * The project id is kept so that each fresh bean created after a SpecialCheckInfo end gets the
	 * same project id as the first one.
	 */
	private String projectId = "";

	public GetSpecialListContentHandler(OnParseListener mListener, String projectId) {
		tempBean.setUserID(Constants.USER_ID);
		this.projectId = projectId;
		tempBean.setProjectID(projectId);
		tempBean.setUploaded(0);
		this.mListener = mListener;
		uDB = UserDBHelperZLJC.getInstance();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may arrive in chunks. The setter receives the buffer so far on each call, so the
		// final call holds the element's complete text.
		sb.append(ch,start,length);
		if (tagName.equals("ID")) {
			tempBean.setSpecialCheckID(sb.toString());
		} else if (tagName.equals("SpecialCheckName")) {
			tempBean.setSpecialCheckName(sb.toString());
		} else if (tagName.equals("BeginCheckDate")) {
			tempBean.setBeginCheckDate(sb.toString());
		} else if (tagName.equals("EndCheckDate")) {
			tempBean.setEndCheckDate(sb.toString());
		} else if (tagName.equals("MyVersion")) {
			tempBean.setMyVersion(Integer.parseInt(sb.toString()));
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// The listener is called before the database inserts run, so when it sees the parsed list
		// those rows are not yet stored.
		if (mListener != null) {
			mListener.endParse(specialList);
		}
		if (specialList != null && specialList.size() > 0) {
			for (Bean_SpecialCheck info : specialList) {
				uDB.insertSpecialCheck(info);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tagName = "";
		if (localName.equals("SpecialCheckInfo")) {
			specialList.add(tempBean);
			tempBean = new Bean_SpecialCheck();
			tempBean.setUserID(Constants.USER_ID);
			tempBean.setProjectID(projectId);
			tempBean.setUploaded(0);
		}
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		sb = null;
		sb = new StringBuilder();
		tagName = localName;
	}
}
