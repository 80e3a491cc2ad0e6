/*
 * Looks up one tag's text in an XML file bundled in the app's assets by walking the whole file
 * with Android's pull parser, so when the tag appears more than once the last element's text is
 * returned.
 */
package com.nordevik.tools;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HYGameXmlTools {

	/**
	 * 读取 Assets 中指定 xml 文件里指定标签的文本内容，有多个同名标签时取最后一个。
	 */
	public static String readXmlMsg(Context context, String fileName,
			String tagKey) {
		InputStream is = null;
		// Stays null when the tag is absent or when opening or parsing fails, so callers cannot
		// tell those cases apart.
		String itemStr = null;
		try {
			is = context.getAssets().open(fileName);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(is, "UTF-8");
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String name = xmlPullParser.getName();
					if (name.equals(tagKey)) {
						// nextText leaves the parser on the element's end tag, so the next() below
						// resumes after it; each later match overwrites this value.
						itemStr = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					// end element ： for example </key>

					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return itemStr;
	}

}
