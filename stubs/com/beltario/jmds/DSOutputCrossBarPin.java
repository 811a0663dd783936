/*
 * Stand-in for the DirectShow capture library (Windows only): it reaches no
 * device, so connecting fails and pins list no formats. Only Windows paths
 * call it.
 */
package com.beltario.jmds;

public class DSOutputCrossBarPin {

	public String getPhysicalTypeName() {
		return "";
	}

	public void routeTo(DSInputCrossBarPin pin) {
	}
}
