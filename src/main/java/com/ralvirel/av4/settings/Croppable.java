/*
 * Exposes a rectangular crop region that callers can read and replace.
 */
package com.ralvirel.av4.settings;

import java.awt.Rectangle;

public interface Croppable {

    public Rectangle getCropRegion();

    public void setCropRegion(Rectangle r);

}
