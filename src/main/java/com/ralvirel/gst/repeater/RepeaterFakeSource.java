/*
 * Feeds a live fakesrc element from the shared queue. On each handoff it copies bytes from the
 * queued buffer at hand into the output buffer, slicing a larger queued buffer across several
 * outputs. When no buffer arrives within a second, it posts end-of-stream on the element's bus.
 * The listener keeps the current queued buffer and read offset between handoffs, and disposes of
 * each queued buffer once it is fully copied.
 */
package com.ralvirel.gst.repeater;

import com.ralvirel.gst.element.LazySource;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.gstreamer.Buffer;
import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.Pad;
import org.gstreamer.message.EOSMessage;

class RepeaterFakeSource extends LazySource {
    
    private final BlockingQueue<Buffer> buffers;
    private final AtomicReference<Element> sinkRef;
    private final AtomicReference<Element> srcRef;

    public RepeaterFakeSource(BlockingQueue<Buffer> buffers, 
            AtomicReference<Element> sinkRef, 
            AtomicReference<Element> srcRef) {
        this.buffers = buffers;
        this.sinkRef = sinkRef;
        this.srcRef = srcRef;
    }

    @Override
    protected Element createElement() {
        Element fakesrc = ElementFactory.make("fakesrc", "repeater-src");

        fakesrc.set("signal-handoffs", true);
        // Largest output buffer: 640*480*2 = 614400 bytes.
        fakesrc.set("sizemax", 640*480*2);
        fakesrc.set("sizetype", 2);
        fakesrc.set("sync", true);
        fakesrc.set("is-live", true);
        fakesrc.set("filltype", 1);

        fakesrc.connect(new BufferSrcListener());
        
        srcRef.compareAndSet(null, fakesrc);
        return srcRef.get();
    }
    

    class BufferSrcListener implements Element.HANDOFF {
        
        Buffer current = null;
        int currentOffset = 0;

        private Buffer readBuffer() {
            try {
                return buffers.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return null;
            }
        }
        
        public void handoff(Element elem, Buffer buff, Pad pad) {
            if (current == null) {
                // A fresh queued buffer is read from offset zero; an interrupted wait is treated
                // like an empty queue.
                current = readBuffer();
                currentOffset = 0;
            }
            
            Element src = srcRef.get();
            if (current == null) {
                System.out.println("handoff null frame");
                src.getBus().post(new EOSMessage(src));
                return;
            }

            // Copy the whole queued buffer, or the next slice of it when the output is smaller
            Buffer temp = null;
            if (currentOffset == 0 && current.getSize() == buff.getSize()) {
                temp = current;
            } else if (current.getSize() > buff.getSize()){
                // Example: a 1000-byte queued buffer and 400-byte outputs give slices of 400, 400
                // and 200 bytes, at offsets 0, 400 and 800.
                temp = current.createSubBuffer(currentOffset, Math.min(buff.getSize(), current.getSize() - currentOffset));
            } else {
                // Reached when the queued buffer is smaller than the output, since slicing only
                // splits larger input.
                throw new IllegalStateException("Output bigger than input");
            }
            currentOffset += temp.getSize();
            buff.getByteBuffer().put(temp.getByteBuffer());
            
            if (currentOffset >= current.getSize()) {
                current.dispose();
                current = null;
            }
        }
    }
    
    
}
