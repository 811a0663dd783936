/*
 * Callback that VideoToolbar.fireVideoAction calls on each registered listener per click.
 */
package com.ralvirel.av4.video;

import java.util.EventListener;

public interface VideoToolbarListener extends EventListener {
	public void onVideoAction(VideoToolbarEvent event);

}
