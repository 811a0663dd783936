package com.ralvirel.updater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a URL to the temp folder, under the URL's file name, in the
 * background. The status numbers are the ones the updater compares.
 */
public class Download implements Runnable {

	public static final int DOWNLOADING = 0;
	public static final int COMPLETE = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;

	private final URL url;
	private volatile int status = DOWNLOADING;
	private volatile long size = -1;
	private volatile long downloaded;
	private File file;

	public Download(URL url) {
		this.url = url;
		Thread t = new Thread(this, "Download " + url);
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		try {
			String name = new File(url.getPath()).getName();
			// kept under its own name in the temp folder, where the update script looks for it
			file = new File(System.getProperty("java.io.tmpdir"), name.length() > 0 ? name : "download");
			URLConnection con = url.openConnection();
			size = con.getContentLengthLong();
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int n;
				while (status == DOWNLOADING && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					downloaded += n;
				}
			}
			if (status == DOWNLOADING) {
				downloaded = size = file.length();
				status = COMPLETE;
			}
		} catch (Exception e) {
			status = ERROR;
		}
	}

	public int getStatus() {
		return status;
	}

	/** Percent done, 0 to 100. */
	public float getProgress() {
		if (status == COMPLETE) {
			return 100f;
		}
		return size > 0 ? 100f * downloaded / size : 0f;
	}

	public String getFileLocation() {
		return file.getAbsolutePath();
	}

	public void cancel() {
		if (status == DOWNLOADING) {
			status = CANCELLED;
		}
	}
}
