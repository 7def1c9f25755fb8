/*
 * Parses a special-check list XML response with SAX into SpecialCheckInfo records for one project,
 * passes the list to a listener, and then saves each record. Every opening element resets the text
 * buffer and records its tag, and characters copies the text into the current bean. Closing a
 * SpecialCheckInfo element queues that bean and starts a new one preset with the user id, the
 * given project id and uploaded "0". At the end of the document the listener receives the list
 * before any record is inserted.
 */
package com.ixvivel.cloudaqjc.xml;

import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.interfaces.OnParseListener;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 获取计划专项检查列表的handler
 */
public class GetSpecialListContentHandler extends DefaultHandler {

    private StringBuilder sb;
    private List<SpecialCheckInfo> specialList;
    private SpecialCheckInfo tempBean;

    private String tagName;
    private OnParseListener mListener;
    private AqjcUserDBOperation uDB;
    /**
     * Kept so that each new bean gets the same project id as the first one.
     */
    private String projectId;

    public GetSpecialListContentHandler(OnParseListener listener, String projectId) {
        super();
        specialList = new ArrayList<>();
        tempBean = new SpecialCheckInfo();
        tempBean.setUserID(Constants.USER_ID);
        this.projectId = projectId;
        tempBean.setProjectId(projectId);
        tempBean.setUploaded("0");

        mListener = listener;
        uDB = AqjcUserDBOperation.getInstance();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
        // Fields are rewritten from the whole buffer on each call, so text delivered in several
        // chunks ends up complete. MyVersion is stored as text here, not parsed as a number.
        if (tagName.equals("ID")) {
            tempBean.setId(sb.toString());
        } else if (tagName.equals("SpecialCheckName")) {
            tempBean.setName(sb.toString());
        } else if (tagName.equals("BeginCheckDate")) {
            tempBean.setBeginDate(sb.toString());
        } else if (tagName.equals("EndCheckDate")) {
            tempBean.setEndDate(sb.toString());
        } else if (tagName.equals("MyVersion")) {
            tempBean.setMyVersion(sb.toString());
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // The listener is optional; without one, the records are still inserted.
        if (mListener != null) {
            mListener.endParse(specialList);
        }

        // An empty list skips the database entirely.
        if (specialList != null && specialList.size() > 0) {
            for (SpecialCheckInfo bean : specialList) {
                uDB.insertSpecialCheck(bean);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Cleared so that text after a closing tag matches no field.
        tagName = "";
        if (localName.equals("SpecialCheckInfo")) {
            specialList.add(tempBean);
            tempBean = new SpecialCheckInfo();
            tempBean.setUserID(Constants.USER_ID);
            tempBean.setProjectId(projectId);
            tempBean.setUploaded("0");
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
