/*
 * Opens a URL with the desktop's browse action, or runs xdg-open when that action is not
 * available. Any failure, including a malformed URI, is logged rather than thrown.
 */
package com.ralvirel.util;

import java.awt.Desktop;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a URL in the desktop's browser.
 */
public class BareBonesBrowserLaunch {

    static final Logger logger = LoggerFactory.getLogger(BareBonesBrowserLaunch.class);

    private BareBonesBrowserLaunch() {}

    public static void openURL(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                // The process is started but not waited for.
                new ProcessBuilder("xdg-open", url).start();
            }
        } catch (Exception e) {
            logger.error("Could not open the browser for " + url, e);
        }
    }
}
