/*
 * Stand-in for the LTI-CIVIL capture library (device enumeration only): its
 * capture system lists the two stand-in brand cameras that the GStreamer
 * camera stand-in serves, each with a few video formats.
 */
package com.lti.civil;

public class CaptureDeviceInfo {

	private final String deviceID;
	private final String description;

	public CaptureDeviceInfo(String deviceID, String description) {
		this.deviceID = deviceID;
		this.description = description;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public String getDescription() {
		return description;
	}
}
