/*
 * Stand-in for the DirectShow capture library (Windows only): it reaches no
 * device, so connecting fails and pins list no formats. Only Windows paths
 * call it.
 */
package com.beltario.jmds;

public class DSCaptureDeviceInfo {

	private final String devicePath;
	private final String name;

	public DSCaptureDeviceInfo(String devicePath, String name) {
		this.devicePath = devicePath;
		this.name = name;
	}

	public String getDevicePath() {
		return devicePath;
	}

	public DSCapturePin[] getPins() {
		return new DSCapturePin[] { new DSCapturePin(this) };
	}

	@Override
	public String toString() {
		return name;
	}
}
