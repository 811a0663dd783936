/*
 * Tests the GStreamer wrappers against a real GStreamer runtime, which is set up once for the
 * class. The tests cover a pipeline's playback future, linking and unlinking branches, reading
 * queue levels, a file source element, and the timed get of a settable future. Each test makes its
 * own elements with ElementFactory, so the tests share only the initialised library.
 */
package com.ralvirel.gst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvirel.gst.branch.Branch;
import com.ralvirel.gst.element.GstQueue;
import com.ralvirel.gst.source.FileSource;
import com.ralvirel.util.SettableFuture;

import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.gstreamer.ClockTime;
import org.gstreamer.ElementFactory;
import org.gstreamer.Gst;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GstPartsTest {

	@BeforeAll
	static void init() {
		// Gst.init must run before any ElementFactory.make call, and @BeforeAll runs it once
		// before every test in the class.
		Gst.init("GstPartsTest", new String[0]);
	}

	@Test
	void playbackFutureWaitsForThePipelineItself() throws Exception {
		PipelineWrapper pipe = PipelineWrapper.createPipeline("playing", ElementFactory.make("videotestsrc", null),
				ElementFactory.make("fakesink", null));
		// videotestsrc never ends by itself, so the future must stay open while the pipeline
		// plays. The test expects a timeout after one second, then a non-null ClockTime within
		// five seconds of stop.
		Future<ClockTime> playing = pipe.startPlaying();
		assertThrows(TimeoutException.class, () -> playing.get(1, TimeUnit.SECONDS));
		pipe.stop();
		assertNotNull(playing.get(5, TimeUnit.SECONDS));
	}

	@Test
	void branchesBindLinkAndLetGo() {
		Branch source = new Branch();
		source.append(ElementFactory.make("videotestsrc", null));
		Branch sink = new Branch();
		sink.append(ElementFactory.make("fakesink", null));
		// Adding a downstream branch binds it to the source's pipeline. The test then expects that
		// pipeline to reach PLAYING within five seconds, which needs the sink branch's element
		// linked behind the source.
		source.addDownstreamBranch(sink);
		assertEquals(Set.of(sink), source.getDownstreamBranches());
		org.gstreamer.Pipeline pipe = source.getPipeline();
		assertTrue(sink.isBound());
		pipe.play();
		assertEquals(org.gstreamer.State.PLAYING, pipe.getState(5, TimeUnit.SECONDS));
		pipe.stop();
		// Removal happens after stop and must unbind the sink and empty the source's downstream
		// set.
		source.removeDownstreamBranch(sink);
		assertFalse(sink.isBound());
		assertTrue(source.getDownstreamBranches().isEmpty());

		// The sink is unbound again here, and add followed by remove on a second branch must leave
		// that branch's downstream set empty too.
		Branch loose = new Branch();
		loose.addDownstreamBranch(sink);
		loose.removeDownstreamBranch(sink);
		assertTrue(loose.getDownstreamBranches().isEmpty());
	}

	@Test
	void queueLevelsAndFileSourceReadFromTheirElements() {
		GstQueue queue = new GstQueue("levels");
		// The element is requested before the levels are read. With no data flowing, the current
		// byte size is expected to be 0, while the maximum is positive.
		queue.getElement();
		assertEquals(0L, queue.getCurrentSizeInBytes());
		assertTrue(queue.getMaxSizeInBytes() > 0);
		// Only the creation of the element is checked; nothing plays, so the file is not read
		// here.
		assertNotNull(new FileSource("file", "/etc/hostname").getElement());
	}

	@Test
	void timedGetWithoutAResultTimesOut() {
		// No result is ever set, so a ten-millisecond timed get must throw TimeoutException rather
		// than block or return.
		SettableFuture<String> none = new SettableFuture<String>() {};
		assertThrows(TimeoutException.class, () -> none.get(10, TimeUnit.MILLISECONDS));
	}
}
