/*
 * A SAX handler that reads a login reply into one Bean_Login, which starts out with the given
 * password and the current time as the login date. Text of the ID, UserName and UserType elements
 * fills the bean and also sets the global Constants USER_ID, USER_NAME and IS_PERSONAL. At the end
 * of the document the bean is saved through UserDBHelperZLJC.
 */
package com.ixvivel.cloudzljc.net;

import android.content.Context;
import android.util.Log;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Login;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserLoginContentHandler extends DefaultHandler {

	private static final String TAG = "WebService_UserLoginContentHandler";
	/**
	 * Text buffer for the current element, replaced by a new one at each startElement.
	 */
	private StringBuilder sb;
	private String tagName;
	private Bean_Login tempBean = new Bean_Login();
	private Context context;

	public UserLoginContentHandler(String password, Context context) {
		this.tempBean.setPassWord(password);
		this.tempBean.setLoginDate(TimeUtil.longToDate1(System.currentTimeMillis()));
		this.context = context;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks. The buffer keeps growing until the
		// next start tag, so each call stores the text gathered so far, and the last call stores
		// the full value.
		sb.append(ch, start, length);
		if (tagName.equals("ID")) {
			tempBean.setUserID(sb.toString());
			Constants.USER_ID = tempBean.getUserID();

		} else if (tagName.equals("UserName")) {
			tempBean.setUserName(sb.toString());
			Constants.USER_NAME = tempBean.getUserName();
		} else if (tagName.equals("UserType")) {
			int ut = Integer.parseInt(sb.toString());
			tempBean.setUserType(String.valueOf(ut));

			// A UserType of 1 marks a personal account and 2 a non-personal one; any other value
			// leaves IS_PERSONAL unchanged.
			if (ut == 1) {
				Constants.IS_PERSONAL = true;
			} else if (ut == 2) {
				Constants.IS_PERSONAL = false;
			}

		}
	}

	@Override
	public void endDocument() throws SAXException {
		Log.e(TAG, "解析完成");
		// The bean is saved once at the end of the document, so a parse exception partway through
		// skips the insert.
		UserDBHelperZLJC.getInstance().insertUserInfo(tempBean);

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing tagName stops whitespace between elements from being matched to a field.
		tagName = "";
		if (localName.equals("UserInfo")) {
			printout();
		}
	}

	@Override
	public void startDocument() throws SAXException {
		Log.e(TAG, "开始解析");
	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		sb = null;
		sb = new StringBuilder();
		tagName = localName;
	}

	public void printout() {
		Log.e(TAG,
				"ID: " + tempBean.getUserID() + "\nuserName: "
						+ tempBean.getUserName() + "\nuserType: "
						+ tempBean.getUserType());
	}
}
