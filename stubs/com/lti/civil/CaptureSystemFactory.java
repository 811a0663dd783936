/*
 * Stand-in for the LTI-CIVIL capture library (device enumeration only): its
 * capture system lists the two stand-in brand cameras that the GStreamer
 * camera stand-in serves, each with a few video formats.
 */
package com.lti.civil;

public class CaptureSystemFactory {

	public CaptureSystem createCaptureSystem() throws CaptureException {
		return new CaptureSystem();
	}
}
