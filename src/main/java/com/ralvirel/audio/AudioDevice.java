/*
 * Holds an audio source id, a display name and the caps it produces, all set once in the
 * constructor.
 */
package com.ralvirel.audio;

import com.ralvirel.gst.caps.AudioCaps;

public class AudioDevice {
    private String deviceId;
    private String deviceName;
    private AudioCaps caps;

    public AudioDevice(String deviceId, String deviceName, AudioCaps caps) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.caps = caps;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public AudioCaps getCaps() {
        return caps;
    }

    @Override
    public String toString() {
        // Prints the class name, the identity hash in hex, then id, name and caps inside braces,
        // e.g. AudioDevice@1a2b {id: osssrc, name: Default OSS device' caps: ...}.
        return new StringBuilder()
                .append(AudioDevice.class.getSimpleName())
                .append("@")
                .append(Integer.toHexString(System.identityHashCode(this)))
                .append(" ")
                .append("{id: ")
                .append(deviceId)
                .append(", ")
                .append("name: ")
                .append(deviceName)
                .append("' ")
                .append("caps: ")
                .append(caps)
                .append("}").toString();
    }

}
