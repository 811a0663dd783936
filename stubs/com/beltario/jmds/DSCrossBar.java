/*
 * Stand-in for the DirectShow capture library (Windows only): it reaches no
 * device, so connecting fails and pins list no formats. Only Windows paths
 * call it.
 */
package com.beltario.jmds;

public class DSCrossBar {

	public DSInputCrossBarPin[] getInputPins() {
		return new DSInputCrossBarPin[0];
	}

	public DSOutputCrossBarPin[] getOutputPins() {
		return new DSOutputCrossBarPin[0];
	}

	public DSInputCrossBarPin getInputPinWithPhysicalType(int type) {
		return null;
	}

	public DSOutputCrossBarPin getOutputPinWithPhysicalType(int type) {
		return null;
	}
}
