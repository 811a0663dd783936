/*
 * Stand-in for the SVG editor the image windows run in (a host program, not
 * in this repository): a plain editor over Batik 1.7, written from the
 * program's calls.
 */
package fr.zallavel.glips.svgeditor.display.selection;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The selected elements of a document; locked ones cannot be selected. */
public class Selection {

	private final Editor editor;
	private final SVGHandle handle;
	private final Set<Element> selected = new LinkedHashSet<Element>();
	private final Set<String> locked = new HashSet<String>();

	public Selection(Editor editor, SVGHandle handle) {
		this.editor = editor;
		this.handle = handle;
	}

	/** The live set: changing it changes the selection. */
	public Set<Element> getSelectedElements() {
		return selected;
	}

	public void clearSelection() {
		selected.clear();
		handle.getCanvas().repaint();
	}

	public void lockElement(Element e) {
		if (e != null) {
			if (e.getAttribute("id").isEmpty()) {
				e.setAttribute("id", handle.newId());
			}
			locked.add(e.getAttribute("id"));
			selected.remove(e);
		}
	}

	public void unlockElement(Element e) {
		if (e != null) {
			locked.remove(e.getAttribute("id"));
		}
	}

	public boolean isLocked(Element e) {
		return locked.contains(e.getAttribute("id"));
	}

	/** Adds the element to the selection. */
	public void handleSelection(Element e, boolean multiple, boolean refresh) {
		if (e != null && !isLocked(e)) {
			selected.add(e);
		}
		handle.getCanvas().repaint();
	}

	public void selectAllElements() {
		for (Node n = handle.getCanvas().getDocument().getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !isLocked((Element) n)) {
				selected.add((Element) n);
			}
		}
		handle.getCanvas().repaint();
	}

	/** Deletes the selected elements but the background picture. */
	public void deleteSelectedElements() {
		deleteElements(new LinkedHashSet<Element>(selected));
	}

	public void deleteElements(Collection<Element> elements) {
		handle.beforeChange();
		for (Element e : elements) {
			if (e != handle.getBackgroundElement() && e.getParentNode() != null) {
				e.getParentNode().removeChild(e);
				selected.remove(e);
			}
		}
		handle.changed();
	}

	public Editor.SelectionManager getSelectionManager() {
		return editor.getSelectionManager();
	}

	public void refreshSelection(boolean all) {
		handle.getCanvas().repaint();
	}
}
