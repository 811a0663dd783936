/*
 * Shows a thumbnail of the file a file chooser has selected. Each selection change rebuilds the
 * icon from the file, and the repaint that follows draws it centred in the accessory.
 */
package com.ralvirel.av4.dialog.imagefilechooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * A file chooser accessory showing a thumbnail of the selected image.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	/**
	 * The widest a thumbnail may be, in pixels. Wider pictures are scaled down to this width.
	 */
	private static final int SIZE = 90;

	private ImageIcon thumbnail;

	public ImagePreview(JFileChooser fc) {
		// Leaves a 5-pixel margin on each side of the largest thumbnail.
		setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
		fc.addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Other chooser property events are ignored.
		if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())) {
			File file = (File) e.getNewValue();
			// Cleared first, so a null selection or an unreadable file paints an empty area.
			thumbnail = null;
			if (file != null) {
				ImageIcon icon = new ImageIcon(file.getPath());
				// A width of zero or less means no picture was decoded from the file, so nothing
				// is shown.
				if (icon.getIconWidth() > 0) {
					// A height of -1 keeps the aspect ratio. For example, a 360x240 picture
					// becomes 90x60, and a 60x40 one is shown as it is.
					thumbnail = icon.getIconWidth() > SIZE
							? new ImageIcon(icon.getImage().getScaledInstance(SIZE, -1, Image.SCALE_DEFAULT))
							: icon;
				}
			}
			repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (thumbnail != null) {
			// Centres the thumbnail. Math.max pins it to the top-left corner when it is larger
			// than the component.
			int x = Math.max(0, getWidth() / 2 - thumbnail.getIconWidth() / 2);
			int y = Math.max(0, getHeight() / 2 - thumbnail.getIconHeight() / 2);
			thumbnail.paintIcon(this, g, x, y);
		}
	}
}
