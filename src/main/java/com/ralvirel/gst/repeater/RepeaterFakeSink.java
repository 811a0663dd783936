/*
 * Captures buffers from a fakesink element that signals every handoff. Each handed-off buffer goes
 * on the shared queue while the shared state is TRANSFER and this sink is active, and is disposed
 * of otherwise. The element is built lazily in createElement and published through the shared
 * reference, where the paired source reads its negotiated caps.
 */
package com.ralvirel.gst.repeater;

import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;
import com.ralvirel.gst.sink.FakeSink;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.gstreamer.Buffer;
import org.gstreamer.Element;
import org.gstreamer.Pad;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RepeaterFakeSink extends LazyElement implements SinkWrapper {

    final static Logger logger =  LoggerFactory.getLogger(RepeaterFakeSink.class);
    private final BlockingQueue<Buffer> buffers;
    private final AtomicReference<Element> sinkRef;
    private final AtomicReference<Element> srcRef;
    private final AtomicReference<RepeaterState> stateRef;
    private boolean bIsActive = false;
    private String elementName = "repeater-sink";

    public RepeaterFakeSink(BlockingQueue<Buffer> buffers, 
            AtomicReference<Element> sinkRef, 
            AtomicReference<Element> srcRef,
            AtomicReference<RepeaterState> stateRef) {
        this.buffers = buffers;
        this.sinkRef = sinkRef;
        this.srcRef = srcRef;
        this.stateRef = stateRef;
    }
    
    @Override
    public String getName()
    {
        return elementName;
    }
    
    @Override
    public void setName(String name)
    {
        // The name is read only when createElement builds the element.
        elementName = name;
    }
    
    @Override
    protected Element createElement() {
        FakeSink sink = new FakeSink(elementName);
        sink.setSignalHandoffs(true);
        Element elem = sink.getElement();
        elem.connect(new BufferSinkListener());
        
        // Only the first element created is stored; a later call returns that stored element, not
        // the one just built.
        sinkRef.compareAndSet(null, elem);
        return sinkRef.get();
    }

    class BufferSinkListener implements Element.HANDOFF {

        public void handoff (Element element, Buffer buffer, Pad pad) {
            // Buffers kept off the queue are disposed of here, so every buffer is either queued
            // for the source to dispose of or freed at once.
            if (stateRef.get() == RepeaterState.TRANSFER && bIsActive) {
                if(!buffers.offer(buffer)){
                    buffer.dispose();
                }
            } else {
                buffer.dispose();
            }
        }
    }

    public boolean getActive()
    {
        return bIsActive;
    }
    
    public void setActive(boolean active)
    {
        bIsActive = active;
    }
}
