/*
 * Shared transfer state: queue and wait, drain without waiting, or stop.
 */
package com.ralvirel.gst.repeater;

public enum RepeaterState {
    TRANSFER, FLUSHING, STOPPED;
}
