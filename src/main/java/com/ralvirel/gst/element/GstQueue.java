package com.ralvirel.gst.element;

import com.sun.jna.Pointer;

import java.util.concurrent.TimeUnit;

import org.gstreamer.Element;
import org.gstreamer.lowlevel.GstAPI;

public class GstQueue extends LazySource implements FilterWrapper {
    
    public static String ELEMENT_NAME = "queue";
    
    /**
     * Listener for queue events.
     */
    public static interface UnderflowListener {
        
        public void onUnderflow(Element queue);
    }
    
    /**
     * Listener for queue events.
     */
    public static interface OverflowListener {
        
        public void onOverflow(Element queue);
    }
    
    public enum Leaky {
        NOT_LEAKY(0), UPSTREAM_LEAKY(1), DOWNSTREAM_LEAKY(2);
        
        int gstValue;
        private Leaky(int gstValue) {
            this.gstValue = gstValue;
        }
        
        public static Leaky getByGstValue(Integer val) {
            if(val == null) return null;
            for (Leaky l : values()) {
                if(val.equals(l.gstValue)) {
                    return l;
                }
            }
            return null;
        }
    }
    
    public GstQueue() {
        super(ELEMENT_NAME);
    }
    
    public GstQueue(String name) {
        super(ELEMENT_NAME, name);
    }
    
    public void connect(final OverflowListener listener) {
        this.getElement().connect("overrun", OverflowListener.class, listener, new GstAPI.GstCallback() {
            public void callback(Element elem, Pointer user_data) {
                listener.onOverflow(elem);
            }
        });
    }
    
    public void connect(final UnderflowListener listener) {
        this.getElement().connect("underrun", UnderflowListener.class, listener, new GstAPI.GstCallback() {
            public void callback(Element elem, Pointer user_data) {
                listener.onUnderflow(elem);
            }
        });
    }
    
    public void disconnect(OverflowListener listener) {
        this.getElement().disconnect(OverflowListener.class, listener);
    }
    
    public void disconnect(UnderflowListener listener) {
        this.getElement().disconnect(UnderflowListener.class, listener);
    }
    
    /**
     * Output behavior of the queue when the buffer limit has been reached.
     * 
     * @see #setLeaky(Leaky)
     */
    public Leaky getLeaky() {
        Integer val = (Integer)getProperty("leaky");
        return Leaky.getByGstValue(val);
    }
    
    /**
     * Output behavior of the queue when the buffer limit has been reached. If not set, the queue acts normally.
     */
    public void setLeaky(Leaky leaky) {
        if(leaky != null) {
            setProperty("leaky", leaky.gstValue);
        }
    }

    /**
     * Amount of this queue's memory currently consumed, in bytes.
     */
    public Long getCurrentSizeInBytes() {
        return  asLong(getProperty("current-level-bytes"));
    }
    
    /**
     * Amount of this queue's memory currently consumed, in units of gstreamer buffers.
     */
    public Long getCurrentSizeInBuffers() {
        return  asLong(getProperty("current-level-buffers"));
    }
    
    /**
     * Amount of this queue's memory currently consumed, in nanoseconds.
     */
    public Long getCurrentDurationInNanos() {
        return  (Long)getProperty("current-level-time");
    }
    
    /**
     * Amount of this queue's memory currently consumed, in the specified time unit.
     */
    public Long getCurrentDuration(TimeUnit unit) {
        Long dur = getCurrentDurationInNanos();
        if(dur != null) {
            return unit.convert(dur, TimeUnit.NANOSECONDS);
        }
        return dur;
    }
    
    /**
     * Minimum number of bytes that the queue needs to contain before it starts producing buffers.
     */
    public Long getMinSizeInBytes() {
        return  asLong(getProperty("min-threshold-bytes"));
    }
    
    /**
     * Minimum number of bytes that the queue needs to contain before it starts producing buffers.
     */
    public void setMinSizeInBytes(Long bytes) {
        setProperty("min-threshold-bytes", bytes);
    }
    
    /**
     * Minimum number of gstreamer buffers that the queue needs to contain before it starts producing buffers.
     */
    public Long getMinSizeInBuffers() {
        return  asLong(getProperty("min-threshold-buffers"));
    }
    
    /**
     * Minimum number of gstreamer buffers that the queue needs to contain before it starts producing buffers.
     */
    public void setMinSizeInBuffers(Long buffers) {
        setProperty("min-threshold-buffers", buffers);
    }
    
    /**
     * Minimum duration of data in nanoseconds that the queue needs to contain before it starts producing buffers.
     */
    public Long getMinDurationInNanos() {
        return  (Long)getProperty("min-threshold-time");
    }
    
    /**
     * Minimum duration of data converted to the specified unit.
     */
    public Long getMinDuration(TimeUnit unit) {
        Long dur = getMinDurationInNanos();
        if(dur != null) {
            return unit.convert(dur, TimeUnit.NANOSECONDS);
        }
        return null;
    }

    /**
     * Minimum duration of data in nanoseconds that the queue needs to contain before it starts producing buffers.
     */
    public void setMinDurationInNanos(Long dur) {
        setProperty("min-threshold-time", dur);
    }
    
    /**
     * Minimum duration of data converted from the specified unit into nanoseconds.
     */
    public void setMinDuration(Long dur, TimeUnit unit) {
        if(dur != null) {
            setMinDurationInNanos(TimeUnit.NANOSECONDS.convert(dur, unit));
        } else {
            setMinDurationInNanos(null);
        }
    }
    
    /**
     * Max amount of memory in bytes that this queue can consume before causing back pressure.
     * A value of zero will allow this container to grow without bounds.
     */
    public Long getMaxSizeInBytes() {
        return  asLong(getProperty("max-size-bytes"));
    }
    
    /**
     * Max amount of memory in bytes that this queue can consume before causing back pressure.
     * A value of zero will allow this container to grow without bounds.
     */
    public void setMaxSizeInBytes(Long bytes) {
        setProperty("max-size-bytes", bytes);
    }
    
    /**
     * Max amount of memory in number of gstreamer buffers that this queue can consume before causing back pressure.
     * A value of zero will allow this container to grow without bounds.
     */
    public Long getMaxSizeInBuffers() {
        return  asLong(getProperty("max-size-buffers"));
    }
    
    /**
     * Max amount of memory in number of gstreamer buffers that this queue can consume before causing back pressure.
     * A value of zero will allow this container to grow without bounds.
     */
    public void setMaxSizeInBuffers(Long buffers) {
        setProperty("max-size-buffers", buffers);
    }
    
    /**
     * Max amount of memory in nanoseconds that this queue can consume before causing back pressure.
     * A value of zero will allow this container to grow without bounds.
     */
    public Long getMaxDurationInNanos() {
        return  (Long)getProperty("max-size-time");
    }
    
    /**
     * Max amount of memory in given unit that this queue can consume before causing back pressure.
     * A value of zero will allow this container to grow without bounds.
     */
    public Long getMaxDuration(TimeUnit unit) {
        Long dur = getMaxDurationInNanos();
        if(dur != null) {
            return unit.convert(dur, TimeUnit.NANOSECONDS);
        }
        return null;
    }
    
    /**
     * Max amount of memory in nanoseconds that this queue can consume before causing back pressure.
     * A value of zero will allow this container to grow without bounds.
     */
    public void setMaxDurationInNanos(Long dur) {
        setProperty("max-size-time", dur);
    }
    
    /**
     * Max amount of memory in given unit that this queue can consume before causing back pressure.
     * A value of zero will allow this container to grow without bounds.
     */
    public void setMaxDuration(Long dur, TimeUnit unit) {
        if(dur != null) {
            setMaxDurationInNanos(TimeUnit.NANOSECONDS.convert(dur, unit));
        } else {
            setMaxDurationInNanos(null);
        }
    }

    // the byte and buffer counts are unsigned 32-bit properties: the element gives them as Integer
    private static Long asLong(Object value) {
        return value == null ? null : ((Number) value).longValue();
    }
}
