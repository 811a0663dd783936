/*
 * Carries one AWT Image for Swing copy operations. As a TransferHandler it offers only COPY, and
 * as a Transferable it hands out the stored image for the image flavor alone, returning null for
 * any other flavor. getImage reads an image back out of any Transferable and returns null instead
 * of throwing when the flavor is missing or the read fails.
 */
package com.ralvirel.util;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class ImageSelection extends TransferHandler implements Transferable {
    private static final DataFlavor flavors[] = { DataFlavor.imageFlavor };
    private Image image;

    public ImageSelection(Image i) {
      setImage(i);
    }
    
    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    /** Store away Image
     */
    public Transferable setImage(Image comp) {
        image = null;
        image = comp;
        // Returning this lets a caller pass the result straight on wherever a Transferable is
        // needed.
        return this;
    }

    public Image getImage(Transferable t) {
        try {
            if (!t.isDataFlavorSupported(flavors[0])) {
                return null;
            }
            return ((Image) t.getTransferData(flavors[0]));
        } catch (UnsupportedFlavorException ignored) {
            return null;
        } catch (IOException ignored) {
            return null;
        }
    }

    public Object getTransferData(DataFlavor flavor) {
        if (isDataFlavorSupported(flavor))
            return image;
        return null;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(flavors[0]);
    }
}
