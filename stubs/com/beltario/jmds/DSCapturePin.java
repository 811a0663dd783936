/*
 * Stand-in for the DirectShow capture library (Windows only): it reaches no
 * device, so connecting fails and pins list no formats. Only Windows paths
 * call it.
 */
package com.beltario.jmds;

import javax.media.Format;

public class DSCapturePin {

	private final DSCaptureDeviceInfo device;

	DSCapturePin(DSCaptureDeviceInfo device) {
		this.device = device;
	}

	public DSCaptureDeviceInfo getCaptureDevice() {
		return device;
	}

	public Format[] getFormats() {
		return new Format[0];
	}
}
