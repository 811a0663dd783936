/*
 * Replays buffers captured by the paired sink as a live custom source. Each fill takes the next
 * queued buffer, copies its bytes, caps, duration and offset into the output, restamps it relative
 * to the first buffer since start, and disposes of it. Block size and caps come from the sink
 * pad's negotiated caps, so the outputs match the captured frames. The shared state, set in
 * srcStart and srcStop, decides how long a fill waits for data.
 */
package com.ralvirel.gst.repeater;

import com.ralvirel.gst.element.LazySource;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.ClockTime;
import org.gstreamer.Element;
import org.gstreamer.FlowReturn;
import org.gstreamer.Pad;
import org.gstreamer.Structure;
import org.gstreamer.elements.CustomSrc;
import org.gstreamer.lowlevel.GstAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepeaterSource extends LazySource {
    
    /**
     * Pulls the fourcc from a caps string: "format=(fourcc)I420, width=..." yields group 1 =
     * "I420", since the name runs until a comma or semicolon.
     */
    static final Pattern FORMAT_PATTERN = Pattern.compile(".*format=\\(fourcc\\)(\\S+)[,;].*");
    
    /**
     * Bits per pixel of each known YUV fourcc.
     */
    static final Map<String, Integer> FORMAT_BPP_TABLE;
    static {
        @SuppressWarnings("serial")
        Map<String, Integer> formatTable =  new HashMap<String, Integer>() {
            {
                put("I420", 12);
                put("YUY2", 16);
                put("YUYV", 16);
                put("AYUV", 32);
        }};
        FORMAT_BPP_TABLE = Collections.unmodifiableMap(formatTable);
    }
    
    final static Logger logger =  LoggerFactory.getLogger(RepeaterSource.class);
    private final BlockingQueue<Buffer> buffers;
    private final AtomicReference<Element> sinkRef;
    private final AtomicReference<Element> srcRef;
    private final AtomicReference<RepeaterState> stateRef;

    public RepeaterSource(BlockingQueue<Buffer> buffers, 
            AtomicReference<Element> sinkRef, 
            AtomicReference<Element> srcRef,
            AtomicReference<RepeaterState> stateRef) {
        this.buffers = buffers;
        this.sinkRef = sinkRef;
        this.srcRef = srcRef;
        this.stateRef = stateRef;
    }

    @Override
    protected Element createElement() {
        BufferSrc src = new BufferSrc("repeater-src");
        // Only the first source created is stored and returned; the sink element must already
        // exist, since its first pad is read without a null check.
        if (srcRef.compareAndSet(null, src)) {
            Element sink = sinkRef.get();
            if (sink.getSinkPads().get(0).getNegotiatedCaps() != null) {
                setBlockSize();
            }

        }
        return srcRef.get();
    }
    
    public Integer getWidth() {
        Element sink = sinkRef.get();
        Caps negotiated = sink.getSinkPads().get(0).getNegotiatedCaps();
        if (negotiated == null) {
            // Defaults to 640x480 when the sink has no negotiated caps yet.
            return 640;
        }
        Structure struct = sink.getSinkPads().get(0).getNegotiatedCaps().getStructure(0);
        return struct.getInteger("width");
    }
    
    public Integer getHeight() {
        Element sink = sinkRef.get();
        Caps negotiated = sink.getSinkPads().get(0).getNegotiatedCaps();
        if (negotiated == null) {
            return 480;
        }
        Structure struct = sink.getSinkPads().get(0).getNegotiatedCaps().getStructure(0);
        return struct.getInteger("height");
    }
    
    private void setBlockSize() {
        Element sink = sinkRef.get();
        Caps negotiated = sink.getSinkPads().get(0).getNegotiatedCaps();
        if (negotiated == null) {
            return;
        }
        Structure struct = sink.getSinkPads().get(0).getNegotiatedCaps().getStructure(0);
        int width = struct.getInteger("width");
        int height = struct.getInteger("height");
        Integer bpp = 16;
        
        if (struct.hasIntField("bpp")) {
            bpp = struct.getInteger("bpp");
        } else if (struct.hasField("format")) {
            // RGB caps carry bpp directly; YUV caps carry a fourcc format,
            // whose bpp is looked up in the table (16 when not found in the caps).
            String caps = struct.toString();
            Matcher formatMatch = FORMAT_PATTERN.matcher(caps);
            if (formatMatch.find()) {
                String format = formatMatch.group(1);
                bpp = FORMAT_BPP_TABLE.get(format);
                if (bpp == null) {
                    logger.warn("Unknown format: {}", format);
                    // fall back to a safe value
                    bpp = 16;
                }
            }
        }
        
        
        // Example: 640x480 I420 gives 640*480*12/8 = 460800 bytes; with YUY2 it is 614400.
        int blockSize = (int) Math.ceil(width*height*(bpp/8.0f));
        logger.info("block size: " + blockSize);
        // srcFillBuffer rejects any queued buffer whose size differs from the size it is asked to
        // fill, which follows this block size, so the block size must equal the captured frame
        // size.
        srcRef.get().set("blocksize", blockSize);
    }

    class BufferSrc extends CustomSrc {
        BufferSrc(String name) {
            super(BufferSrc.class, name);
            set("do-timestamp", true);
            
        }
        
        /**
         * Nanosecond timestamp of the first buffer since start; -1 means not yet set.
         */
        long delta = -1;
        
        private Buffer readBuffer() {
            try {
                switch(stateRef.get()) {
                case TRANSFER:
                    // While transferring, waits up to 333 ms for a buffer; while flushing, returns
                    // what is queued at once, so the queue drains and the next empty poll ends the
                    // stream.
                    return buffers.poll(333, TimeUnit.MILLISECONDS);
                case FLUSHING:
                    System.out.println("flushing");
                    return buffers.poll();
                case STOPPED:
                default:
                    return null;
                }
            } catch (InterruptedException e) {
                return null;
            }
        }
            

        protected boolean srcStart() {
            // The sink queues buffers only in TRANSFER, so capture begins once this source starts.
            stateRef.set(RepeaterState.TRANSFER);
            System.out.println("Starting record source");
            return true;
        }
        
        protected boolean srcStop() {
            stateRef.set(RepeaterState.STOPPED);
            // Resetting delta makes the next run restamp from its own first buffer.
            delta = -1;
            return true;
        }

        protected FlowReturn srcFillBuffer(long offset, int size, Buffer buffer) throws IOException {
            Buffer next = null;
            try {
                next = readBuffer();
                if (next == null) {
                    // A missing buffer, whether from a timeout, the end of a flush or STOPPED,
                    // ends the stream with UNEXPECTED.
                    return FlowReturn.UNEXPECTED;
                }
                
                if (size != next.getSize()) {
                    // Caught below, so a size mismatch disposes of the buffer and returns
                    // UNEXPECTED.
                    throw new IOException("Expected buffer size: " + next.getSize() + " but was: " + size);
                }
                
                if (delta <= -1) {
                    if (getClock() != null) { 
                        // Set the delta for the first buffer captured.
                        getClock().getTime();
                        ClockTime bufferTime = next.getTimestamp();
                        delta = bufferTime.toNanos();
                    } else {
                        // Set the delta to the timestamp of the first buffer.
                        logger.info("No clock, setting first frame to time zero.");
                        delta = next.getTimestamp().toNanos();
                    }
                }
                
                // Stream time of the current frame, relative to the first frame.
                if (delta > -1) {
                    // Example: a first timestamp of 5 s makes a buffer stamped 5.04 s come out at
                    // 40 ms.
                    ClockTime streamTime = ClockTime.fromNanos(next.getTimestamp().toNanos() - delta);
                    buffer.setTimestamp(streamTime);
                } else {
                    // Reached only when the first timestamp was -1 or lower; that frame is stamped
                    // zero and the next fill tries again to set delta.
                    buffer.setTimestamp(ClockTime.ZERO);
                }
                buffer.getByteBuffer().put(next.getByteBuffer());
                buffer.setCaps(next.getCaps());
                buffer.setDuration(next.getDuration());
                buffer.setLastOffset(next.getLastOffset());
                
                // This source disposes of each queued buffer; clearing the local keeps the catch
                // block from disposing of it twice.
                next.dispose();
                next = null;
            } catch (Exception ex) {
                logger.error("Error filling buffer", ex);
                if (next != null) {
                    next.dispose();
                    next = null;
                }
                return FlowReturn.UNEXPECTED;
            }
            
            return FlowReturn.OK;
        }

        protected boolean srcSeek(GstAPI.GstSegmentStruct segment) throws IOException {
            // Accepts every seek without moving in the queue.
            return true;
        }

        protected Caps srcGetCaps() {
            // Returns null when there is no sink, no sink pad or no negotiated caps yet.
            Element sink = sinkRef.get();
            if (sink == null) {
                return null;
            }
            Pad sinkPad = sink.getSinkPads().size() > 0 ? sink.getSinkPads().get(0) : null;
            if (sinkPad == null) {
                return null;
            }
            Caps negotiated = sinkPad.getNegotiatedCaps();
            
            return negotiated;
        }

        protected boolean srcNegotiate() {
             // Recomputes the block size before copying the sink's caps onto the source pad, so
             // both follow the same negotiated format.
             setBlockSize();
            getSrcPads().get(0).setCaps(srcGetCaps());
            return true;
        }

    }
}
