/*
 * Tests that the repeater's fake source hands one queued buffer out in slices over successive
 * handoff calls. Ten bytes valued 0 to 9 go out through four-byte buffers: the first call gets
 * 0–3, the second 4–7, and the third the last two bytes, 8 and 9.
 */
package com.ralvirel.gst.repeater;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.gstreamer.Buffer;
import org.gstreamer.Gst;
import org.junit.jupiter.api.Test;

class RepeaterFakeSourceTest {

	@Test
	void aQueuedBufferIsHandedOnInSlicesToItsEnd() {
		Gst.init("RepeaterFakeSourceTest", new String[0]);
		LinkedBlockingQueue<Buffer> queued = new LinkedBlockingQueue<Buffer>();
		Buffer ten = new Buffer(10);
		for (int i = 0; i < 10; i++) {
			ten.getByteBuffer().put(i, (byte) i);
		}
		queued.add(ten);
		// The listener is an inner class, so it needs an outer instance; the two references start
		// empty.
		RepeaterFakeSource.BufferSrcListener handoff = new RepeaterFakeSource(queued, new AtomicReference<>(), new AtomicReference<>()).new BufferSrcListener();
		Buffer out = null;
		for (int i = 0; i < 3; i++) {
			out = new Buffer(4);
			handoff.handoff(null, out, null);
		}
		assertEquals(8, out.getByteBuffer().get(0));
		assertEquals(9, out.getByteBuffer().get(1));
	}
}
