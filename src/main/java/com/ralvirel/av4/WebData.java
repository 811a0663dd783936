/*
 * Builds the HTML and XML text served for a camera list and for one camera's live view by filling
 * %...% placeholders in two fixed templates. ReplaceHeaders fills %Header-Name% placeholders from
 * a Properties set and escapes each value for markup, and the page-specific placeholder is
 * substituted after it. Device IDs that go into URLs are form-encoded with encode, while IDs and
 * titles that go into text or XML elements pass through escapeMarkup. Each element of a video
 * array is cast to LiveVideoWindow.
 */
package com.ralvirel.av4;

import com.ralvirel.av4.video.LiveVideoWindow;
import com.ralvirel.video.VideoDeviceFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

public class WebData {

	/**
	 * Template for ListPage: %Header-Host% is filled by ReplaceHeaders from a property named Host,
	 * and %VIDEOLIST% receives one link line per camera.
	 */
	public static final String csListPage = "<html>\r\n" + //
			"<head>\r\n" + //
			"<title>AV4 Camera List</title>\r\n" + //
			"<body background=\"#ffffff\">\r\n" + //
			"<center>\r\n" + //
			"<h1>List of Cameras at %Header-Host%</h1>\r\n" + //
			"<hr><br/>\r\n" + //
			"%VIDEOLIST%\r\n" + //
			"<hr>\r\n" + //
			"</body>\r\n" + //
			"</html>\r\n";

	/**
	 * Template for CameraPage, where each %CAMERA% becomes the URL-encoded camera ID. The script
	 * shows the first /image frame, then loads each next frame into an off-screen Image and swaps
	 * it into the visible img on load. A counter and timestamp are added to the query so the
	 * browser does not reuse a cached frame, and a 3000 ms timeout calls loadNewImage again if a
	 * load stalls.
	 */
	public static final String csCameraPage = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\r\n"
			+ //
			"<META HTTP-EQUIV=\"Expires\" CONTENT=\"Mon, 06 Jan 1990 00:00:01 GMT\"> \r\n" + //
			"<html>\r\n" + //
			"<head>\r\n" + //
			"\t<title>Example Optics' Applied Vision</title>\r\n" + //
			"</head>\r\n" + //
			"\r\n" + //
			"<body bgcolor=\"#ffffff\">\r\n" + //
			"<center>\r\n" + //
			"<FONT COLOR=\"#000000\" SIZE=\"+3\" FONT=\"Arial\">Applied Vision</FONT><P>\r\n" + //
			"<script LANGUAGE=\"JavaScript\">\r\n" + //
			"<!--\r\n" + //
			"\r\n" + //
			"browserType = navigator.appName;\t\t\r\n" + //
			"newImage = new Image();\r\n" + //
			"document.onstop = document_onstop;\r\n" + //
			"var uniq = 0;\r\n" + //
			"var timeOutID=0;\r\n" + //
			"\r\n" + //
			"\r\n" + //
			"function document_onstop()\r\n" + //
			"{\r\n" + //
			"\tstopLoad();\r\n" + //
			"}\r\n" + //
			"\r\n" + //
			"function stopLoad()\r\n" + //
			"{\r\n" + //
			"\tnewImage.onload=\"\";\t\r\n" + //
			"\twindow.status = \"Live video stopped ...\";\r\n" + //
			"}\r\n" + //
			"\r\n" + //
			"function loadNewImage()\r\n" + //
			"{\r\n" + //
			"    var s;\r\n" + //
			"\r\n" + //
			"    s = new Date();\r\n" + //
			"    s = s.getTime();\r\n" + //
			"    if (timeOutID != 0) {\r\n" + //
			"\t\twindow.clearTimeout(timeOutID);\r\n" + //
			"\t\ttimeOutID=0;\r\n" + //
			"    }; //if\r\n" + //
			"    uniq++;\r\n" + //
			"    timeOutID = window.setTimeout(\"loadNewImage();\", 3000, \"JScript\");\r\n" + //
			"    document.images.webcam32.src=newImage.src;\r\n" + //
			"    newImage.src=\"/image?cam=%CAMERA%&uniq=+\"+uniq+s;\r\n" + //
			"    window.status = \"Displaying live video ...\";\r\n" + //
			"}\r\n" + //
			"function initialImage()\r\n" + //
			"{\r\n" + //
			"\tvar s;\r\n" + //
			"\ts = new Date();\r\n" + //
			"\ts = s.getTime();\r\n" + //
			"\tuniq = 3;\r\n" + //
			"\r\n" + //
			"\t//alert('Timer start');\r\n" + //
			"    //timeOutID = window.setTimeout(\"loadNewImage();\", 3000, \"JScript\");\r\n" + //
			"    document.images.webcam32.onload=\"\";\r\n" + //
			"    newImage.onload=loadNewImage;\r\n" + //
			"    s=\"/image?cam=%CAMERA%\";\r\n" + //
			"\tnewImage.src=s;\r\n" + //
			"\r\n" + //
			"}\r\n" + //
			"\r\n" + //
			"{\r\n" + //
			"\tdocument.write('<IMG SRC=\"/image?cam=%CAMERA%\" name=webcam32 onload=\"initialImage()\" >');\r\n" + //
			"}\r\n" + //
			"//-->\r\n" + //
			"</script>\r\n" + //
			"<P>\r\n" + //
			"<font color=\"#0000000\" face=\"arial\" size=\"-1\">No image or a square with a red x will be visible above if the Applied Vision Camera Server is not running.</font>\r\n" + //
			"</center>\r\n" + //
			"</body>\r\n" + //
			"</html>\r\n" + //
			"\r\n";

	/**
	 * Form-encodes s as UTF-8 for use as a URL query value, so a space becomes '+' and '&' becomes
	 * %26; e.g. "Cam 1" gives "Cam+1".
	 */
	public static String encode(String s) {
		try {
			s = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	// Escapes text for safe inclusion in HTML or XML output
	private static String escapeMarkup(String s) {
		if (s == null)
			return null;
		// '&' must be replaced first; done later, it would also turn the '&' of each entity
		// already inserted into &amp;, so '<' would end up as &amp;lt;.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * For each key in headers, replaces %Header-key% with that key's escaped value. Keys are used
	 * as they are and must be Strings, or the cast throws. E.g. Host=box1:8080 turns %Header-Host%
	 * into box1:8080. Placeholders with no matching key stay in the text.
	 */
	public static String ReplaceHeaders(String src, Properties headers) {
		Enumeration<Object> enumKeys = headers.keys();

		while (enumKeys.hasMoreElements()) {
			String sKey = (String) enumKeys.nextElement();
			String sValue = escapeMarkup(headers.getProperty(sKey, ""));

			src = src.replace("%Header-" + sKey + "%", sValue);
		}

		return src;
	}

	public static String ListPage(Object[] videos, Properties headers) {
		String videolist = "";

		LiveVideoWindow vw = null;
		for (int i = 0; i < videos.length; i++) {
			vw = (LiveVideoWindow) videos[i];

			videolist += "<a href='/show?cam=" + WebData.encode(vw.getDevice().getDeviceID()) + "' target='_blank'>"
					+ escapeMarkup(vw.getTitle()) + "</a><br/>\r\n";
		}

		// Headers are filled before the list is inserted, so a camera title that contains
		// %Header-...% text is not itself substituted.
		return ReplaceHeaders(csListPage, headers).replace("%VIDEOLIST%", videolist);
	}

	public static String ListPageXML(Object[] videos, Properties headers) {
		String videolist = "";

		LiveVideoWindow vw = null;
		for (int i = 0; i < videos.length; i++) {
			vw = (LiveVideoWindow) videos[i];

			// Two passes: cameras for which KAVCamera holds come first, then the rest, and each
			// group keeps the array's order.
			if (VideoDeviceFactory.KAVCamera(vw.getDevice().getDeviceID()))
				videolist += String.format("<camera><cam>%1$s</cam><name>%2$s</name></camera>",
						escapeMarkup(vw.getDevice().getDeviceID()), escapeMarkup(vw.getTitle())) + "\r\n";
		}

		for (int i = 0; i < videos.length; i++) {
			vw = (LiveVideoWindow) videos[i];

			if (!VideoDeviceFactory.KAVCamera(vw.getDevice().getDeviceID()))
				videolist += String
						.format("<camera><cam>%1$s</cam><name>%2$s</name></camera>",
								escapeMarkup(vw.getDevice().getDeviceID()), escapeMarkup(vw.getTitle()))
						+ "\r\n";
		}

		// An empty array yields <camlist></camlist> followed only by the line break.
		return "<camlist>" + videolist + "</camlist>\r\n";
	}

	public static String CameraPage(String cam, Properties headers) {
		// The camera ID is URL-encoded because it is placed inside the script's /image query
		// strings.
		return ReplaceHeaders(csCameraPage, headers).replace("%CAMERA%", WebData.encode(cam));
	}
}
