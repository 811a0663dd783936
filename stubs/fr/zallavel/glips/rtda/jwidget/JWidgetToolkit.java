/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda.jwidget;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;

import org.w3c.dom.Element;

/**
 * Applies the look attributes of a jwidget element to its components.
 */
public class JWidgetToolkit {

	private static final String[] LOOK = { "foregroundColor", "fontFamily", "fontSize", "bold", "italic" };

	private JWidgetToolkit() {}

	public static void handleLook(Element element, JComponent component) {
		handleLook(element, LOOK, component);
	}

	/** Attribute names: foreground colour, font family, font size, bold, italic. */
	public static void handleLook(Element element, String[] names, JComponent component) {
		if (!element.getAttribute(names[0]).equals("")) {
			component.setForeground(Color.decode(element.getAttribute(names[0])));
		}
		Font font = component.getFont();
		String family = element.getAttribute(names[1]);
		String size = element.getAttribute(names[2]);
		int style = (element.getAttribute(names[3]).equals("true") ? Font.BOLD : 0)
				| (element.getAttribute(names[4]).equals("true") ? Font.ITALIC : 0);
		component.setFont(new Font(family.equals("") ? font.getFamily() : family, style,
				size.equals("") ? font.getSize() : Integer.parseInt(size)));
	}

	public static void handleBackgroundAndBorderLook(Element element, JComponent component) {
		if (!element.getAttribute("backgroundColor").equals("")) {
			component.setBackground(Color.decode(element.getAttribute("backgroundColor")));
		}
		if (!element.getAttribute("borderColor").equals("")) {
			component.setBorder(BorderFactory.createLineBorder(Color.decode(element.getAttribute("borderColor"))));
		}
	}

	public static void handleRowHeight(Element element, JTable table) {
		if (!element.getAttribute("rowHeight").equals("")) {
			table.setRowHeight(Integer.parseInt(element.getAttribute("rowHeight")));
		}
	}

	public static void resizeColumns(JTable table) {
		table.doLayout();
	}
}
