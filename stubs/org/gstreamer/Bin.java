/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a GStreamer 1.x bin and keeps its own list of added wrappers, so stateSet passes each
 * state on to every child added.
 */
public class Bin extends Element {

	private final List<Element> children = new ArrayList<Element>();

	Bin(org.freedesktop.gstreamer.Bin bin) {
		super(bin);
	}

	public Bin() {
		this(new org.freedesktop.gstreamer.Bin());
	}

	public Bin(String name) {
		this(new org.freedesktop.gstreamer.Bin(name));
	}

	private org.freedesktop.gstreamer.Bin bin() {
		return (org.freedesktop.gstreamer.Bin) el;
	}

	public boolean add(Element e) {
		children.add(e);
		return bin().add(e.el);
	}

	public void addMany(Element... elements) {
		for (Element e : elements) {
			add(e);
		}
	}

	public boolean remove(Element e) {
		children.remove(e);
		return bin().remove(e.el);
	}

	public void removeMany(Element... elements) {
		for (Element e : elements) {
			remove(e);
		}
	}

	public List<Element> getElementsSorted() {
		List<Element> list = new ArrayList<Element>();
		for (org.freedesktop.gstreamer.Element e : bin().getElementsSorted()) {
			list.add((Element) GstObject.wrap(e));
		}
		return list;
	}

	@Override
	protected void stateSet(State state) {
		for (Element e : new ArrayList<Element>(children)) {
			e.stateSet(state);
		}
	}
}
