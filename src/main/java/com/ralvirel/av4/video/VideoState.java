/*
 * Names the video states: playing, paused, stopped and recording.
 */
package com.ralvirel.av4.video;

public enum VideoState { PLAYING, PAUSED, STOPPED, RECORDING }
