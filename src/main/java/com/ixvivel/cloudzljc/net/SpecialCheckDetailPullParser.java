/*
 * Parses a special-check detail XML reply with a pull parser and stores each entry in the local
 * database. Each SpecialCheckDetailInfo start tag begins a new bean with a random ID and the
 * current user. The child tags that follow fill that bean until the next SpecialCheckDetailInfo.
 * After the whole document has been read, each bean's project is set to Constants.PROJECT_ID and
 * the bean is inserted through UserDBHelperZLJC.
 */
package com.ixvivel.cloudzljc.net;

import android.util.Xml;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public class SpecialCheckDetailPullParser {

	public static void parse(String xml, String porjectId) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		int event = parser.getEventType();
		List<Bean_SpecialCheckDetail> specialCheckDetailList = new ArrayList<>();
		Bean_SpecialCheckDetail tempBean = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_TAG:
					if ("SpecialCheckDetailInfo".equals(parser.getName())) {
						// Field tags are matched by name only, not by nesting, so each one fills
						// whichever bean was started last.
						tempBean = new Bean_SpecialCheckDetail();
						// 在此处生成数据库主键ID；
						tempBean.setID(UUID.randomUUID().toString());
						tempBean.setProjectID(Constants.MONOMER_ID);
						tempBean.setUserID(Constants.USER_ID);
						specialCheckDetailList.add(tempBean);
					} else if ("SpecialCheckID".equals(parser.getName())) {
						tempBean.setSpecialCheckID(parser.nextText());
					} else if ("ID".equals(parser.getName())) {
						tempBean.setSpecialCheckDetailID(parser.nextText());
					} else if ("PID".equals(parser.getName())) {
						tempBean.setSpecialCheckDetailPID(parser.nextText());
					} else if ("Level".equals(parser.getName())) {
						// Numeric fields use Integer.parseInt, so empty or non-numeric text throws
						// NumberFormatException and stops the parse.
						tempBean.setLevel(Integer.parseInt(parser.nextText()));
					} else if ("CheckType".equals(parser.getName())) {
						tempBean.setCheckType(Integer.parseInt(parser.nextText()));
					} else if ("Content".equals(parser.getName())) {
						tempBean.setContent(parser.nextText());
					} else if ("ScoreAccordingTo".equals(parser.getName())) {
						tempBean.setScoreAccordingTo(parser.nextText());
					} else if ("Score".equals(parser.getName())) {
						// The Score tag is stored as the bean's should-score value.
						tempBean.setShouldScore(Integer.parseInt(parser.nextText()));
					} else if ("NeedPart".equals(parser.getName())) {
						tempBean.setNeedPart(Integer.parseInt(parser.nextText()));
					} else if ("CheckAccordingTo".equals(parser.getName())) {
						tempBean.setCheckAccordingTo(parser.nextText());
					}
					break;
			}
			event = parser.next();
		}
		// Inserts happen only after the loop, so a parse error stores nothing. The MONOMER_ID set
		// at creation is replaced here by PROJECT_ID.
		for (Bean_SpecialCheckDetail tempBean2 : specialCheckDetailList) {
			tempBean2.setProjectID(Constants.PROJECT_ID);
			UserDBHelperZLJC.getInstance()
					.insertSpecialCheckDetail(tempBean2);
		}
	}

}
