/*
 * Copies text to the system clipboard as a plain string selection.
 */
package com.ralvirel.util;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the system clipboard.
 */
public class TextClipboardTransfer {

    public void setClipboardContents(String text) {
        StringSelection selection = new StringSelection(text);
        // The selection is also its own owner, so it is the object told when later content
        // replaces it.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
