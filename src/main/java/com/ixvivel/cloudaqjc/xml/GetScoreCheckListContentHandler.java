/*
 * Parses a score-check XML response with SAX into ScoreCheckItem records and their ScoreItem
 * entries, and inserts them through the user database singleton. startElement resets the text
 * buffer, notes the tag and sets the mode when a ScoreCheckList or ScoreItemList opens. characters
 * copies text into the bean for that mode. Closing a ScoreCheckInfo or ScoreItemInfo element
 * queues the bean and starts a new one; closing a list element inserts every bean queued so far
 * for that kind.
 */
package com.ixvivel.cloudaqjc.xml;

import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 审核评分解析类
 */

public class GetScoreCheckListContentHandler extends DefaultHandler {

    /**
     * Holds text read since the last opening tag. characters rewrites the field from the whole
     * buffer on each call, so text split across chunks ends up complete.
     */
    private StringBuilder sb;
    private List<ScoreCheckItem> scoreCheckList;
    private ScoreCheckItem tempBeanScoreCheck;
    private List<ScoreItem> scoreItemList;
    private ScoreItem tempBeanScoreItem;
    private String tagName;
    /**
     * 0 for check records and 1 for score items; it is 0 before any list opens.
     */
    private int flag;

    private AqjcUserDBOperation cpdh = AqjcUserDBOperation.getInstance();

    public GetScoreCheckListContentHandler() {
        super();
        scoreCheckList = new ArrayList<>();
        scoreItemList = new ArrayList<>();
        tempBeanScoreCheck = new ScoreCheckItem();
        tempBeanScoreCheck.setUserID(Constants.USER_ID);
        // Downloaded checks start with uploaded set to 1 and state 5, while score items start with
        // uploaded 0. The same defaults are reapplied to each new bean after one is queued.
        tempBeanScoreCheck.setUploaded(1);
        tempBeanScoreCheck.setScoreCheckState(5);
        tempBeanScoreItem = new ScoreItem();
        tempBeanScoreItem.setUploaded(0);
    }


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
        switch (flag) {
            case 0:
                if (tagName.equals("ID")) {
                    tempBeanScoreCheck.setId(sb.toString());
                } else if (tagName.equals("ProjectID")) {
                    tempBeanScoreCheck.setProjectId(sb.toString());
                } else if (tagName.equals("CheckDate")) {
                    // The check date text passes through TimeUtil.convertTime before it is stored.
                    tempBeanScoreCheck.setCheckDate(TimeUtil.convertTime(sb.toString()));
                } else if (tagName.equals("MyVersion")) {
                    tempBeanScoreCheck.setMyVersion(Integer.parseInt(sb.toString()));
                }
                break;
            case 1:
                if (tagName.equals("ID")) {
                    tempBeanScoreItem.setId(sb.toString());
                } else if (tagName.equals("ScoreCheckID")) {
                    tempBeanScoreItem.setScoreCheckId(sb.toString());
                } else if (tagName.equals("ItemID")) {
                    tempBeanScoreItem.setItemId(sb.toString());
                } else if (tagName.equals("UserID")) {
                    tempBeanScoreItem.setUserId(sb.toString());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Cleared so that text after a closing tag matches no field in characters.
        tagName = "";

        // Beans are queued only when their own info element closes, so by the time a list element
        // closes, all of its entries are in the queue and are inserted here.
        if (localName.equals("ScoreCheckList")) {
            for (int i = 0; i < scoreCheckList.size(); i++) {
                cpdh.insertScoreCheck(scoreCheckList.get(i));
            }
        } else if (localName.equals("ScoreItemList")) {
            for (int i = 0; i < scoreItemList.size(); i++) {
                cpdh.insertScoreItem(scoreItemList.get(i));
            }
        }

        if (localName.equals("ScoreCheckInfo")) {
            scoreCheckList.add(tempBeanScoreCheck);
            tempBeanScoreCheck = new ScoreCheckItem();
            tempBeanScoreCheck.setUploaded(1);
            tempBeanScoreCheck.setScoreCheckState(5);
            tempBeanScoreCheck.setUserID(Constants.USER_ID);
        } else if (localName.equals("ScoreItemInfo")) {
            scoreItemList.add(tempBeanScoreItem);
            tempBeanScoreItem = new ScoreItem();
            tempBeanScoreItem.setUploaded(0);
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
        // Only the list wrappers switch the mode; field tags leave it as it is.
        if (localName.equals("ScoreCheckList")) {
            flag = 0;
        } else if (localName.equals("ScoreItemList")) {
            flag = 1;
        }
    }
}
