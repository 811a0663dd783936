/*
 * Stand-in for the DirectShow capture library (Windows only): it reaches no
 * device, so connecting fails and pins list no formats. Only Windows paths
 * call it.
 */
package com.beltario.jmds;

import java.awt.Component;
import java.io.IOException;

public class DSDataSource {

	public DSDataSource(DSCapturePin pin) {
	}

	public void connect() throws IOException {
		throw new IOException("DirectShow is not available");
	}

	public void disconnect() {
	}

	public boolean hasCrossBar() {
		return false;
	}

	public DSCrossBar getCrossBar() {
		return new DSCrossBar();
	}

	public void getPropertyPage(Component parent) {
	}
}
