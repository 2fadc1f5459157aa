package com.gartavia.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class JuHeXmlTools {

	/** Returns the text of the element named key in the asset file, or "" when there is none. */
	public static String readXmlMsg(Context context, String fileName, String key) {
		// A missing file, bad XML or missing key is logged or skipped and gives "".
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
						// The first element with that name wins, at any depth. An element with
						// child tags throws here and so gives "".
						return parser.nextText().trim();
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("kxd", "readXmlMsg " + fileName + " " + key, e);
		}
		return "";
	}
}
