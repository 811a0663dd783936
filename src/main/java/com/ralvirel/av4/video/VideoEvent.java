package com.ralvirel.av4.video;

import com.ralvirel.video.VideoRotation;

import java.awt.image.BufferedImage;

/**
 * A class containing the base class of a video event and a few common
 * utility classes for use by the VideoEventHandler.
 */
public class VideoEvent {
   	private VideoWindow source;

   	/**
   	 * Construct a new VideoEvent event.
   	 * @param source The source of the video.
   	 */
   	VideoEvent(VideoWindow source) {
   		this.source = source;
   	}
   	
   	/**
   	 * Get the source of the video event.
   	 */
   	public VideoWindow getSource() {
   		return this.source;
   	}
   	
	/**
	 * Video playback state changed
	 */
	public static class PlaybackStateChangeEvent extends VideoEvent {
		private VideoState lastState;
		private VideoState currentState;
		
		PlaybackStateChangeEvent(VideoWindow source, 
				VideoState lastState,
				VideoState currentState) {
			super(source);
			this.lastState = lastState;
			this.currentState = currentState;
		}
		
		/**
		 * Get the state before change
		 */
		public VideoState getLastState() {
			return this.lastState;
		}
		
		/**
		 * Get the current state
		 */
		public VideoState getCurrentState() {
			return this.currentState;
		}
		
	}
	
	/**
	 * A snapshot event. Stores the snapshot for retrieval
	 * by the event listener.
	 */
	public static class SnapshotEvent extends VideoEvent {
	   	private BufferedImage snapshot;

	   	/**
	   	 * Construct a snapshot event. 
	   	 */
	   	SnapshotEvent(VideoWindow source, BufferedImage snapshot) {
	   		super(source);
	   		this.snapshot = snapshot;
	   	}
	   	
	   	/**
	   	 * Get the snapshot captured by the source.
	   	 */
	   	public BufferedImage getSnapshot() {
	   		return snapshot;
	   	}
	}
	
	/**
	 * An event signalling the video should be full-screened.
	 */
	public static class FullscreenRequestEvent extends VideoEvent {
		FullscreenRequestEvent(VideoWindow source) {
			super(source);
		}
	}

	/**
	 * An event signalling the an operation to set the video resolution
	 */
	public static class SetResolutionEvent extends VideoEvent {
		SetResolutionEvent(VideoWindow source) {
			super(source);
		}
	}
	
	/**
	 * An event signalling the video should be rotated.
	 */
	public static class RotateRequestEvent extends VideoEvent {
		private final VideoRotation rotation;

		RotateRequestEvent(VideoWindow source, VideoRotation rotation) {
			super(source);
			this.rotation = rotation;
		}

		public VideoRotation getRotation() {
			return rotation;
		}
	}
}
