/*
 * Walks an update XML with a pull parser and copies four known elements into one UpdataInfo; other
 * tags are skipped.
 */
package com.ixvivel.mobilejlpz.util.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析版本信息 XML：&lt;info&gt;&lt;version/&gt;&lt;url/&gt;&lt;description/&gt;&lt;appSize/&gt;&lt;/info&gt;
 */
public class UpdataInfoParser {

	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// Input is read as UTF-8 whatever the XML declares.
		parser.setInput(is, "utf-8");
		UpdataInfo info = new UpdataInfo();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			// Tags are matched by name at any depth, so a repeated tag overwrites the earlier
			// value.
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("version".equals(name)) {
					// nextText stops on the matching end tag, so the next() below moves past the
					// element.
					info.setVersion(parser.nextText());
				} else if ("url".equals(name)) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(name)) {
					info.setDescription(parser.nextText());
				} else if ("appSize".equals(name)) {
					// Surrounding whitespace is trimmed; an empty or non-numeric size throws
					// NumberFormatException, which propagates.
					info.setAppSize(Long.parseLong(parser.nextText().trim()));
				}
			}
			type = parser.next();
		}
		// A missing tag leaves its field null, or 0 for appSize.
		return info;
	}
}
