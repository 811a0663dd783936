/*
 * Pairs an ImageAction with an optional SVGHandle, so one event class can carry any of the listed
 * image commands. The one-argument constructor leaves the handle null, so code reading
 * getSVGHandle must allow for null.
 */
package com.ralvirel.av4.image;

import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

/**
 * A UI event for an action taken on an image, optionally carrying the SVG
 * handle it applies to.
 */
public class ImageEvent {

	public enum ImageAction {
		OPEN, OPEN_VIDEO, SAVE, SAVE_AS, IMAGE_J, AMALGAMATION, SET_SCALE,
		PERFORM_MEASUREMENT, MEASURE, COMPARE_TOP, COMPARE_BOTTOM, ROTATE,
		ROTATE90RIGHT, ROTATE90LEFT, ROTATEARB, ROTATEVERT, ROTATEHORZ, ZOOM_IN,
		ZOOM_OUT, ZOOM_100, COPY_MEASUREMENTS, DRAW_ARROWS,
		DRAW_STRAIGHT_LINE, DRAW_SEGMENTED_LINE, DRAW_PAINTBRUSH,
		DRAW_SPRAYCAN, DRAW_FLOOD, DRAW_DEFAULT, MEASUREMENT_SET_ANGLE,
		MEASUREMENT_SET_LINE, DRAW_TEXT, DRAW_COLORPICKER, DRAW_DROPPER,
		DRAW_SET_LW, DRAW_SET_FONT, DRAW_SET_PENCIL, DRAW_SET_PAINTBRUSH,
		DRAW_SET_SPRAYCAN, SELECT_SAVED_SCALE, REMOVE_SAVED_SCALE, ZOOM_ORIG,
		DRAW_RECTANGLE, DRAW_FILLED_RECT, DRAW_UNDO, DRAW_POINTER, DRAW_CLEAR,
		DRAW_REDO, DRAW_BLACKOUT, DRAW_PRINT, ZOOM_FIT, SELECTION, GET_SCALE_OK,
		GET_SCALE_CANCEL, CLEAR_MEASURE, DRAW_DELETE, DRAW_NOTHING,
		OPEN_CAMERAS, CLIPBOARD, WRITE_MEASUREMENT_TO_IMAGE
	}

	/**
	 * Both fields are final and set once in a constructor, so an event cannot change after it is
	 * built.
	 */
	private final SVGHandle handle;
	private final ImageAction action;

	public ImageEvent(SVGHandle handle, ImageAction action) {
		this.handle = handle;
		this.action = action;
	}

	/**
	 * The handle is null here, and getSVGHandle then returns null.
	 */
	public ImageEvent(ImageAction action) {
		this.action = action;
		this.handle = null;
	}

	/**
	 * @return the handle
	 */
	public SVGHandle getSVGHandle() {
		return handle;
	}

	/**
	 * @return the action
	 */
	public ImageAction getAction() {
		return action;
	}
}
