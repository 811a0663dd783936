/*
 * Stand-in for the LTI-CIVIL capture library (device enumeration only): its
 * capture system lists the two stand-in brand cameras that the GStreamer
 * camera stand-in serves, each with a few video formats.
 */
package com.lti.civil;

public class DefaultCaptureSystemFactorySingleton {

	private static final CaptureSystemFactory INSTANCE = new CaptureSystemFactory();

	public static CaptureSystemFactory instance() {
		return INSTANCE;
	}
}
