/*
 * Reads a special-check detail XML string with a pull parser into SpecialCheckDetail records for
 * one project, and inserts them all only after the whole string has been read. A
 * SpecialCheckDetailInfo start tag creates a bean with a random UUID as its row id, the given
 * project id and the current user id, and adds it to the list at once. Each later field tag fills
 * the most recent bean through nextText.
 */
package com.ixvivel.cloudaqjc.xml;

import android.util.Xml;

import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

/**
 * 计划专项检查详情的pull解析类
 */

public class SpecialCheckDetailPullParser {
    /**
     * Propagates whatever the parser or Integer.parseInt throws. In that case no record is
     * inserted, because inserts happen only after the loop ends.
     */
    public static void parse(String xml, String porjectId) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        int eventType = parser.getEventType();
        // Stays null until the first SpecialCheckDetailInfo start tag, so the input is expected to
        // open that element before any field tag.
        SpecialCheckDetail bean = null;
        List<SpecialCheckDetail> list = new ArrayList<SpecialCheckDetail>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("SpecialCheckDetailInfo".equals(parser.getName())) {
                        bean = new SpecialCheckDetail();
                        // The server's ID element is stored as SpecialCheckDetailID, not here; the
                        // local row id is a fresh UUID on every parse.
                        bean.setID(UUID.randomUUID().toString());
                        bean.setProjectID(porjectId);
                        bean.setUserID(Constants.USER_ID);
                        list.add(bean);
                    } else if ("SpecialCheckID".equals(parser.getName())) {
                        // nextText reads the element's text and moves to its end tag, so the
                        // following next() continues after the element.
                        bean.setSpecialCheckID(parser.nextText());
                    } else if ("ID".equals(parser.getName())) {
                        bean.setSpecialCheckDetailID(parser.nextText());
                    } else if ("PID".equals(parser.getName())) {
                        bean.setSpecialCheckDetailPID(parser.nextText());
                    } else if ("Level".equals(parser.getName())) {
                        bean.setLevel(Integer.parseInt(parser.nextText()));
                    } else if ("CheckType".equals(parser.getName())) {
                        bean.setCheckType(Integer.parseInt(parser.nextText()));
                    } else if ("Content".equals(parser.getName())) {
                        bean.setContent(parser.nextText());
                    } else if ("ScoreAccordingTo".equals(parser.getName())) {
                        bean.setScoreAccordingTo(parser.nextText());
                    } else if ("Score".equals(parser.getName())) {
                        // The Score element is stored as the should-score value.
                        bean.setShouldScore(Integer.parseInt(parser.nextText()));
                    } else if ("NeedPart".equals(parser.getName())) {
                        bean.setNeedPart(Integer.parseInt(parser.nextText()));
                    } else if ("CheckAccordingTo".equals(parser.getName())) {
                        bean.setCheckAccordingTo(parser.nextText());
                    }
                    break;
                default:
                    break;
            }
            // Only start tags are handled; text, end tags and other events are stepped over.
            eventType = parser.next();
        }
        for (SpecialCheckDetail b : list) {
            AqjcUserDBOperation.getInstance().insertSpecialCheckDetail(b);
        }
    }
}
