package com.ralvirel.util;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * String helpers for labels, menus and colours.
 */
public class StringUtils {

    private static final String CHECKMARK = "\u2713 ";

    private StringUtils() {}

    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Breaks a label into up to three lines holding the given numbers of words
     * (0 means no such line); words left over go on the last line. The result
     * is an HTML fragment that callers wrap in &lt;html&gt;.
     */
    public static String createMultiLineString(String text, int line1, int line2, int line3) {
        String[] words = text.trim().split("\\s+");
        int[] counts = { line1, line2, line3 };
        StringBuilder sb = new StringBuilder();
        int w = 0;
        for (int l = 0; l < counts.length && counts[l] > 0 && w < words.length; l++) {
            boolean last = l == counts.length - 1 || counts[l + 1] == 0;
            int end = last ? words.length : Math.min(words.length, w + counts[l]);
            sb.append(l > 0 ? "<br>" : "").append(String.join(" ", Arrays.copyOfRange(words, w, end)));
            w = end;
        }
        return sb.toString();
    }

    /**
     * Removes HTML tags and line breaks, for tool tips and titles.
     */
    public static String replaceHTML(String text) {
        return text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /**
     * Sets the check mark on the menu item with the given name, or removes it
     * when it is already set.
     */
    public static void setAndRemoveCheckmark(JMenu menu, String name) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenuItem && name != null && name.equals(c.getName())) {
                JMenuItem item = (JMenuItem) c;
                String text = item.getText();
                item.setText(text.startsWith(CHECKMARK) ? text.substring(CHECKMARK.length()) : CHECKMARK + text);
            }
        }
    }

    public static String getHexValueFromColor(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
