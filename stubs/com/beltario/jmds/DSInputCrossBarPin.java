/*
 * Stand-in for the DirectShow capture library (Windows only): it reaches no
 * device, so connecting fails and pins list no formats. Only Windows paths
 * call it.
 */
package com.beltario.jmds;

public class DSInputCrossBarPin {

	public String getPhysicalTypeName() {
		return "";
	}
}
