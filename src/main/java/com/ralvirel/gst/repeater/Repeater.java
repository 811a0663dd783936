/*
 * Ties a capturing sink element to a replaying source element through a shared buffer queue, two
 * shared element references and a shared state. The sink queues buffers only while the state is
 * TRANSFER and the repeater is active. The source takes them back out, and stopTransfer switches
 * to FLUSHING so the source empties the queue without waiting.
 */
package com.ralvirel.gst.repeater;

import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.element.SourceWrapper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.gstreamer.Buffer;
import org.gstreamer.Element;

public class Repeater {
    private final LinkedBlockingQueue<Buffer> buffers = new LinkedBlockingQueue<Buffer>();
    private final AtomicReference<Element> srcRef = new AtomicReference<Element>(null);
    private final AtomicReference<Element> sinkRef = new AtomicReference<Element>(null);
    private final AtomicReference<RepeaterState> stateRef = new AtomicReference<RepeaterState>(RepeaterState.STOPPED);

    private final SourceWrapper source;
    private final RepeaterFakeSink sink;

    private boolean bIsActive = false;
    
    public Repeater() {
        // Both wrappers take the references in the same order, so the element the sink stores is
        // the one the source reads as its sink.
        source = new RepeaterSource(buffers, srcRef, sinkRef, stateRef);
        sink = new RepeaterFakeSink(buffers, srcRef, sinkRef, stateRef);
    }

    public SinkWrapper getSink() {
        return sink;
    }
    
    public SourceWrapper getSource() {
        return source;
    }
    
    /**
     * Returns false unless the state is currently TRANSFER.
     */
    public boolean stopTransfer() {
        return stateRef.compareAndSet(RepeaterState.TRANSFER, RepeaterState.FLUSHING);
    }
    
    public boolean getActive()
    {
        return bIsActive;
    }
    
    public void setActive(boolean active)
    {
        bIsActive = active;
        sink.setActive(active);
    }

    public String getSinkName()
    {
        return sink.getName();
    }
    
    public void setSinkName(String name)
    {
        sink.setName(name);
    }
    
}
