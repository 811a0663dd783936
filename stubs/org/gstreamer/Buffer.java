/*
 * Stand-in for the gstreamer-java 0.10 API (org.gstreamer), in the form the
 * program calls it; the work is handed on to gst1-java-core and GStreamer 1.x.
 */
package org.gstreamer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.gstreamer.lowlevel.NativeObject;

/**
 * A buffer with its caps and timestamps. Several listeners may hold the same
 * frame: its memory is mapped once and given back to GStreamer when the last
 * of them disposes it.
 */
public class Buffer extends NativeObject {

	static class Shared {
		final org.freedesktop.gstreamer.Buffer buffer;
		final Object owner;
		final boolean writable;
		ByteBuffer mapped;
		int users;

		Shared(org.freedesktop.gstreamer.Buffer buffer, Object owner, boolean writable, int users) {
			this.buffer = buffer;
			this.owner = owner;
			this.writable = writable;
			this.users = users;
		}
	}

	final Shared shared;
	private Caps caps;
	private ByteBuffer view;
	private boolean disposed;
	private long lastOffset = -1;

	Buffer(Shared shared, Caps caps) {
		this.shared = shared;
		this.caps = caps;
	}

	public Buffer(int size) {
		this(new Shared(new org.freedesktop.gstreamer.Buffer(size), null, true, 1), null);
	}

	public synchronized ByteBuffer getByteBuffer() {
		if (view == null) {
			synchronized (shared) {
				if (shared.mapped == null) {
					shared.mapped = shared.buffer.map(shared.writable);
				}
				view = shared.mapped.duplicate().order(ByteOrder.nativeOrder());
			}
		}
		view.rewind();
		return view;
	}

	public int getSize() {
		return getByteBuffer().capacity();
	}

	public Caps getCaps() {
		return caps;
	}

	public void setCaps(Caps caps) {
		this.caps = caps;
	}

	public ClockTime getTimestamp() {
		return ClockTime.fromNanos(shared.buffer.getPresentationTimestamp());
	}

	public void setTimestamp(ClockTime time) {
		shared.buffer.setPresentationTimestamp(time.toNanos());
	}

	public ClockTime getDuration() {
		return ClockTime.fromNanos(shared.buffer.getDuration());
	}

	public void setDuration(ClockTime time) {
		shared.buffer.setDuration(time.toNanos());
	}

	public long getLastOffset() {
		return lastOffset;
	}

	public void setLastOffset(long offset) {
		lastOffset = offset;
	}

	public Buffer createSubBuffer(int offset, int size) {
		Buffer sub = new Buffer(size);
		ByteBuffer src = getByteBuffer();
		src.position(offset).limit(offset + size);
		sub.getByteBuffer().put(src);
		sub.caps = caps;
		return sub;
	}

	/** Unmaps a buffer of its own that goes on to GStreamer. */
	org.freedesktop.gstreamer.Buffer handOver() {
		synchronized (shared) {
			if (shared.mapped != null) {
				shared.buffer.unmap();
				shared.mapped = null;
			}
		}
		return shared.buffer;
	}

	@Override
	public synchronized void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		view = null;
		synchronized (shared) {
			if (--shared.users == 0) {
				handOver().dispose();
				if (shared.owner instanceof org.freedesktop.gstreamer.Sample) {
					((org.freedesktop.gstreamer.Sample) shared.owner).dispose();
				}
			}
		}
	}
}
