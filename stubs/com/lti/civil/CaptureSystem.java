/*
 * Stand-in for the LTI-CIVIL capture library (device enumeration only): its
 * capture system lists the two stand-in brand cameras that the GStreamer
 * camera stand-in serves, each with a few video formats.
 */
package com.lti.civil;

import java.util.Arrays;
import java.util.List;

public class CaptureSystem {

	private static final List<CaptureDeviceInfo> DEVICES = Arrays.asList(
			new CaptureDeviceInfo("usb-vid_249d&pid_c103", "Document Camera"),
			new CaptureDeviceInfo("usb-vid_0000&pid_2760", "Microscope Camera"));

	public void init() throws CaptureException {
	}

	public List<CaptureDeviceInfo> getCaptureDeviceInfoList() throws CaptureException {
		return DEVICES;
	}

	public CaptureStream openCaptureDeviceStream(String deviceID) throws CaptureException {
		for (CaptureDeviceInfo info : DEVICES) {
			if (info.getDeviceID().equals(deviceID)) {
				return new CaptureStream(Arrays.asList(new VideoFormat(640, 480, 30f),
						new VideoFormat(800, 600, 30f), new VideoFormat(1280, 720, 15f)));
			}
		}
		throw new CaptureException("No such device: " + deviceID);
	}

	public void dispose() throws CaptureException {
	}
}
