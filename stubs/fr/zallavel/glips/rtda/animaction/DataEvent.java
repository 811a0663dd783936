/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda.animaction;

import java.util.Map;

public class DataEvent {

	private final Map<String, Object> dataNameToValue;

	public DataEvent(Map<String, Object> dataNameToValue) {
		this.dataNameToValue = dataNameToValue;
	}

	public Map<String, Object> getDataNameToValue() {
		return dataNameToValue;
	}
}
