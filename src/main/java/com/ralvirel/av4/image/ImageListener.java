package com.ralvirel.av4.image;

import java.util.EventListener;

/**
 * Image Listener
 * 
 *
 */
public interface ImageListener<T extends ImageEvent> extends EventListener {

    /**
     * Called when an image event is fired.
     */
    void onImageEvent(T evt);
}
