package com.ralvirel.video;

/**
 * The rotations and flips of a picture, with the method numbers of
 * GStreamer's videoflip element. Each one is a clockwise rotation applied
 * after an optional horizontal flip, so any two combine into another.
 */
public enum VideoRotation {
    NONE(0, false, 0),
    ROTATE_CLOCKWISE_90(1, false, 90),
    ROTATE_CLOCKWISE_180(2, false, 180),
    ROTATE_CLOCKWISE_270(3, false, 270),
    FLIP_HORIZONTAL(4, true, 0),
    FLIP_VERTICAL(5, true, 180),
    FLIP_UPPER_LEFT_DIAGONAL(6, true, 270),
    FLIP_UPPER_RIGHT_DIAGONAL(7, true, 90);

    private final int gstId;
    private final boolean mirrored;
    private final int degrees;

    private VideoRotation(int gstId, boolean mirrored, int degrees) {
        this.gstId = gstId;
        this.mirrored = mirrored;
        this.degrees = degrees;
    }

    public Integer getGstId() {
        return gstId;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public int getDegrees() {
        return degrees;
    }

    /** This rotation followed by the given one. */
    public VideoRotation add(VideoRotation then) {
        int d = then.mirrored ? then.degrees - degrees : then.degrees + degrees;
        return of(mirrored ^ then.mirrored, d);
    }

    /** This rotation followed by the undoing of the given one. */
    public VideoRotation subtract(VideoRotation undo) {
        return add(undo.mirrored ? undo : of(false, -undo.degrees));
    }

    private static VideoRotation of(boolean mirrored, int degrees) {
        int d = ((degrees % 360) + 360) % 360;
        for (VideoRotation r : values()) {
            if (r.mirrored == mirrored && r.degrees == d) {
                return r;
            }
        }
        throw new IllegalArgumentException(degrees + " degrees");
    }
}
