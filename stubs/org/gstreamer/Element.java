/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Element extends GstObject {

	/**
	 * Hears each buffer reaching a sink made as "fakesink" (an appsink here).
	 */
	public interface HANDOFF {
		void handoff(Element element, Buffer buffer, Pad pad);
	}

	final org.freedesktop.gstreamer.Element el;

	/**
	 * Properties kept on the Java side: the stand-in devices' own, and 0.10
	 * properties the 1.x element lacks (theoraenc's "quick", ...).
	 */
	final Map<String, Object> kept = new HashMap<String, Object>();

	private final List<HANDOFF> handoffs = new java.util.concurrent.CopyOnWriteArrayList<HANDOFF>();

	protected Element(org.freedesktop.gstreamer.Element el) {
		super(el);
		this.el = el;
	}

	@Override
	public void set(String property, Object value) {
		// A property the 1.x element lacks goes into the Java map without error, even for a name
		// no element has, where gstreamer-java throws IllegalArgumentException for an unknown
		// property.
		if (kept.containsKey(property) || el.listPropertyNames().indexOf(property) < 0) {
			kept.put(property, value);
		} else {
			el.set(property, value);
		}
	}

	@Override
	public Object get(String property) {
		if (kept.containsKey(property)) {
			return kept.get(property);
		}
		return el.get(property);
	}

	public boolean link(Element other) {
		return el.link(other.el);
	}

	public void unlink(Element other) {
		el.unlink(other.el);
	}

	public static boolean linkMany(Element... elements) {
		for (int i = 0; i + 1 < elements.length; i++) {
			if (!elements[i].link(elements[i + 1])) {
				return false;
			}
		}
		return true;
	}

	public static void unlinkMany(Element... elements) {
		for (int i = 0; i + 1 < elements.length; i++) {
			elements[i].unlink(elements[i + 1]);
		}
	}

	public static boolean linkPads(Element src, String srcPad, Element sink, String sinkPad) {
		return org.freedesktop.gstreamer.Element.linkPads(src.el, srcPad, sink.el, sinkPad);
	}

	public boolean addPad(Pad pad) {
		return el.addPad(pad.pad);
	}

	private static List<Pad> wrap(List<org.freedesktop.gstreamer.Pad> pads) {
		List<Pad> list = new ArrayList<Pad>();
		for (org.freedesktop.gstreamer.Pad p : pads) {
			list.add((Pad) GstObject.wrap(p));
		}
		return list;
	}

	public List<Pad> getSinkPads() {
		return wrap(el.getSinkPads());
	}

	public List<Pad> getSrcPads() {
		return wrap(el.getSrcPads());
	}

	public Pad getStaticPad(String name) {
		return (Pad) GstObject.wrap(el.getStaticPad(name));
	}

	public Pad getRequestPad(String name) {
		return (Pad) GstObject.wrap(el.getRequestPad(name));
	}

	public Bus getBus() {
		return new Bus(el.getBus());
	}

	public Clock getClock() {
		org.freedesktop.gstreamer.Clock c = el.getClock();
		return c == null ? null : new Clock(c);
	}

	public State getState() {
		return State.of(el.getState());
	}

	public State getState(long timeoutNanos) {
		return getState(timeoutNanos, TimeUnit.NANOSECONDS);
	}

	public State getState(long timeout, TimeUnit unit) {
		return State.of(el.getState(timeout, unit));
	}

	public StateChangeReturn setState(State state) {
		StateChangeReturn r = StateChangeReturn.valueOf(el.setState(state.gst1()).name());
		stateSet(state);
		return r;
	}

	/** Called after the element was asked to go to the state. */
	protected void stateSet(State state) {
	}

	/** A buffer of the program's own, handed on to GStreamer. */
	protected static org.freedesktop.gstreamer.Buffer gst1Buffer(Buffer buffer) {
		return buffer.handOver();
	}

	protected static Buffer wrap(org.freedesktop.gstreamer.Sample sample) {
		return new Buffer(new Buffer.Shared(sample.getBuffer(), sample, false, 1), new Caps(sample.getCaps()));
	}

	public boolean postMessage(Message message) {
		return el.postMessage(message.message);
	}

	public void setCaps(Caps caps) {
		el.setCaps(caps.caps);
	}

	/** Handoffs come from a sink made as "fakesink"; each listener gets the frame. */
	public synchronized void connect(HANDOFF listener) {
		// Unlike gstreamer-java, which connects the handoff signal of any element, this cast
		// throws ClassCastException on an element not made as fakesink, and the kept
		// signal-handoffs value is not consulted here.
		if (handoffs.isEmpty()) {
			((org.freedesktop.gstreamer.elements.AppSink) el).connect((org.freedesktop.gstreamer.elements.AppSink.NEW_SAMPLE) sink -> {
				org.freedesktop.gstreamer.Sample sample = sink.pullSample();
				List<HANDOFF> listeners = new ArrayList<HANDOFF>(handoffs);
				if (sample != null && !listeners.isEmpty()) {
					Buffer.Shared shared = new Buffer.Shared(sample.getBuffer(), sample, false, listeners.size());
					Caps caps = new Caps(sample.getCaps());
					Pad pad = getSinkPads().get(0);
					for (HANDOFF l : listeners) {
						l.handoff(Element.this, new Buffer(shared, caps), pad);
					}
				}
				return org.freedesktop.gstreamer.FlowReturn.OK;
			});
		}
		handoffs.add(listener);
	}

	public void disconnect(HANDOFF listener) {
		handoffs.remove(listener);
	}
}
