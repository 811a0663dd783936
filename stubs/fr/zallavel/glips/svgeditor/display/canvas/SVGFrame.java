/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.display.canvas;

import com.ralvirel.av4.image.ImageToolbarSVG;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The image window: the program's image toolbar above the document. It is
 * disposed when closed.
 */
public class SVGFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private final SVGHandle handle;
	private ImageToolbarSVG toolbar;

	public SVGFrame(final SVGHandle handle) {
		super(handle.getName());
		this.handle = handle;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				Editor.getEditor().getHandlesManager().setCurrentHandle(handle);
			}

			@Override
			public void windowClosed(WindowEvent e) {
				Editor.getEditor().getHandlesManager().removeHandle(handle);
				// a parent frame that ends the program on close goes with the editor's last window
				JFrame parent = Editor.getParent();
				if (parent != null && parent.getDefaultCloseOperation() == EXIT_ON_CLOSE
						&& Editor.getEditor().getHandlesManager().getCurrentHandle() == null) {
					parent.dispatchEvent(new WindowEvent(parent, WindowEvent.WINDOW_CLOSING));
				}
			}
		});
	}

	public ImageToolbarSVG getToolbar() {
		return toolbar;
	}

	/** Builds the window around a canvas of that size and shows it. */
	public void displayFrame(Dimension canvasSize) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		if (toolbar == null) {
			toolbar = new ImageToolbarSVG(handle);
			JPanel tools = new JPanel(new BorderLayout());
			JPanel general = toolbar.createGeneralMenu();
			tools.add(general, BorderLayout.WEST);
			toolbar.createMeasureMenu();
			toolbar.createZoomMenu();
			toolbar.createRotateMenu();
			toolbar.createComparisonMenu();
			// the image tools in rows, as many a row as the screen has room for beside the drawing tools
			int cell = toolbar.getComponent(0).getPreferredSize().width + 5;
			toolbar.setLayout(new GridLayout(0, Math.max(1, (screen.width - 40 - general.getPreferredSize().width) / cell), 5, 5));
			tools.add(toolbar, BorderLayout.CENTER);
			getContentPane().add(tools, BorderLayout.NORTH);
			getContentPane().add(handle.getScrollPane(), BorderLayout.CENTER);
		}
		handle.getScrollPane().setPreferredSize(new Dimension(Math.min(canvasSize.width + 20, screen.width * 4 / 5),
				Math.min(canvasSize.height + 20, screen.height * 3 / 5)));
		pack();
		setVisible(true);
	}
}
