/*
 * Parses a login response with SAX into one UserInfo, copying the user id, name and type into the
 * global Constants as they are read, and stores the record when the document ends. The password
 * passed in and the current time, as the login date, are set on the bean up front. startElement
 * resets the text buffer and current tag, and closing UserInfo logs the parsed values.
 */
package com.ixvivel.cloudaqjc.xml;

import android.content.Context;
import android.util.Log;

import com.ixvivel.cloudaqjc.bean.UserInfo;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用户登录详情的解析类
 */

public class UserLoginContentHandler extends DefaultHandler {

    private static final String TAG = "WebService_UserLoginContentHandler";

    private StringBuilder sb;
    private UserInfo tempBean;
    private String tagName;

    private Context context;

    public UserLoginContentHandler(String userPwd, Context context) {
        super();
        tempBean = new UserInfo();
        tempBean.setPassworld(userPwd);
        tempBean.setLoginDate(System.currentTimeMillis());
        this.context = context;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
        // Fields are set from the whole buffer on each chunk and the globals are updated each
        // time, so code that reads Constants after parsing sees the full values.
        if (tagName.equals("ID")) {
            tempBean.setId(sb.toString());
            Constants.USER_ID = tempBean.getId();
        } else if (tagName.equals("UserName")) {
            tempBean.setUsername(sb.toString());
            Constants.USER_NAME = tempBean.getUsername();
        } else if (tagName.equals("UserType")) {
            // User types 1 and 3 count as personal; any other type sets IS_PERSONAL to false.
            int userType = Integer.parseInt(sb.toString());
            Constants.USER_TYPE = userType;
            tempBean.setUserType(userType);

            if (userType == 1 || userType == 3) {
                Constants.IS_PERSONAL = true;
            } else {
                Constants.IS_PERSONAL = false;
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {
        Log.e(TAG, "解析完成");
        // The record is written once, after the whole document, so it holds every field that was
        // read.
        AqjcUserDBOperation.getInstance().insertUserInfo(tempBean);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Cleared so that text after a closing tag matches no field.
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
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        sb = null;
        sb = new StringBuilder();
        tagName = localName;
    }

    public void printout() {
        Log.e(TAG, "ID: " + tempBean.getId() + "\n" + "userName: " + tempBean.getUsername() + "\n" + "userType: " + tempBean.getUserType());
    }
}
