/*
 * Writes every buffer that reaches the sink as its own entry in one zip file, naming each entry by
 * formatting a printf-style template with a running frame index. On Linux the element is a custom
 * sink: start opens the zip, render writes one entry, and stop closes it. Elsewhere a fakesink
 * with handoffs enabled feeds a listener that opens the zip at once, writes one entry per handoff
 * and closes the zip when an end-of-stream event passes the sink pad. Both paths read the zip
 * file, template and counter held by the outer object.
 */
package com.ralvirel.gst.sink;

import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.element.LazyElement;
import com.ralvirel.gst.element.SinkWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.gstreamer.Buffer;
import org.gstreamer.Element;
import org.gstreamer.Event;
import org.gstreamer.FlowReturn;
import org.gstreamer.Pad;
import org.gstreamer.elements.CustomSink;
import org.gstreamer.event.EOSEvent;
import org.gstreamer.message.EOSMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipMultiFileSink extends LazyElement implements SinkWrapper {
    static Logger logger = LoggerFactory.getLogger(ZipMultiFileSink.class);
    /**
     * Atomic because the streaming thread increments it for every frame while the getter and
     * setter may be called from other threads; it holds the index the next entry will use.
     */
    final private AtomicInteger frameIndex = new AtomicInteger(0);
    private File zipfile;
    private String filenameTemplate;
 
    public ZipMultiFileSink() {
        // The zip file stays null here, so setDirectory must be called before the element is
        // built, because both writers open it with FileOutputStream.
        super(null);
        filenameTemplate = "%05d";
    }

    public ZipMultiFileSink(String name) {
        this(name, null, "%05d");
    }   
    
    public ZipMultiFileSink(String name, File zipFile) {
        this(name, zipFile, "%05d");
    }
    
    /**
     * @param filenameTemplate Filenames in the zip file: printf style, formatted with the current frame index
     */
    public ZipMultiFileSink(String name, File zipFile, String filenameTemplate) {
        super(null, name);
        this.zipfile = zipFile;
        this.filenameTemplate = filenameTemplate;
    }
    
    @Override
    protected Element createElement() {
        // Both branches read zipfile and filenameTemplate from this object, so those values must
        // be set before this runs. The template is read again for every frame.
        if (OS.current() == OS.LINUX) {
            return new ZipMultiFileSinkImpl(getName());
        } else {
            // Elsewhere, zip up the frames while they're coming in from a handoff-enabled fakesink.
            final FakeSink sink = new FakeSink();
            sink.setSignalHandoffs(true);
            try {
                // The listener opens the zip file in its constructor, so an unwritable path fails
                // at this point and is rethrown as an unchecked exception.
                final ZipFrameListener listener = new ZipFrameListener();
                sink.getElement().connect(listener);
                final Pad sinkPad = sink.getElement().getStaticPad("sink");
                sinkPad.addEventProbe(new Pad.EVENT_PROBE() {
                    @Override
                    public void eventReceived(Pad pad, Event event) {
                        if (event instanceof EOSEvent) {
                            logger.info("Zip stream received EOS, shutting down.");
                            // Closing writes the zip's central directory, without which the
                            // archive is not readable. The EOS message is posted afterwards so the
                            // bus reports end of stream for this element.
                            listener.close();
                            sink.getElement().postMessage(new EOSMessage(sink.getElement()));
                        }
                    }
                });
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
            
            
            return sink.getElement();
        }
    }
    
    /**
     * Despite its name, this returns the zip file path, not a directory.
     */
    public File getDirectory() { return zipfile; }
    public void setDirectory(File zipfile) { this.zipfile = zipfile; }
    
    public Integer getFrameIndex() { return frameIndex.get(); }
    public void setFrameIndex(final Integer startIndex) { frameIndex.set(startIndex); }
    
    public String getFilenameTemplate() { return filenameTemplate; }
    public void setFilenameTemplate(String filenameTemplate) { this.filenameTemplate = filenameTemplate; }
    
    /**
     * Non-Linux version: writes each frame handed off by a fakesink as a zip entry.
     */
    private class ZipFrameListener implements Element.HANDOFF {
        final byte[] buf = new byte[8192];
        ZipOutputStream dest;
        
        public ZipFrameListener() throws FileNotFoundException {
            dest = new ZipOutputStream( new FileOutputStream(zipfile));
        }
        
        @Override
        public void handoff(Element element, Buffer buffer, Pad pad) {
            try {
                // incrementAndGet()-1 yields the index from before the increment: starting at 0
                // with "%05d", the entries are 00000, 00001 and so on. A frame whose write fails
                // still uses up its index.
                final ZipEntry entry = new ZipEntry(String.format(filenameTemplate, frameIndex.incrementAndGet()-1));
                dest.putNextEntry(entry);
                final ByteBuffer src = buffer.getByteBuffer();
                // Copies in chunks of at most 8192 bytes; a 20000-byte frame is written as 8192,
                // 8192 and 3616 bytes.
                while (src.remaining() > 0) {
                    final int len = Math.min(buf.length, src.remaining());
                    src.get(buf, 0, len);
                    dest.write(buf, 0, len);
                }
                dest.closeEntry();
                buffer.dispose();
            } catch (IOException e) {
                logger.warn("Error writing frame", e);
            }
        }
        
        private void close() {
            // dest is null after the first close, so a second end-of-stream event does nothing.
            if (dest != null) {
                try {
                    dest.close();
                } catch (IOException e) {
                    logger.warn("Error closing zip stream", e);
                }
                dest = null;
            }
        }
    }
    
    /**
     * Linux version: a custom sink element that writes each rendered buffer as a zip entry.
     */
    private class ZipMultiFileSinkImpl extends CustomSink {
        final byte[] buf = new byte[8192];
        ZipOutputStream dest;

        protected ZipMultiFileSinkImpl(String name) {
            super(ZipMultiFileSinkImpl.class, name);
        }
        
        @Override
        protected FlowReturn sinkRender(Buffer buffer) throws IOException {
            // Before sinkStart or after sinkStop there is no open stream, so rendering reports
            // UNEXPECTED instead of writing.
            if (dest == null) {
                return FlowReturn.UNEXPECTED;
            }
            
            final ZipEntry entry = new ZipEntry(String.format(filenameTemplate, frameIndex.incrementAndGet()-1));
            dest.putNextEntry(entry);
            final ByteBuffer src = buffer.getByteBuffer();
            while (src.remaining() > 0) {
                final int len = Math.min(buf.length, src.remaining());
                src.get(buf, 0, len);
                dest.write(buf, 0, len);
            }
            dest.closeEntry();
            buffer.dispose();
            return FlowReturn.OK;
        }

        @Override
        protected boolean sinkStart() {
            if (dest == null) {
                try {
                    dest = new ZipOutputStream( new BufferedOutputStream(new FileOutputStream(zipfile), buf.length) );
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
            // Returns false when a stream is already open, reporting a failed start rather than
            // reopening the file.
            return false;
        }

        @Override
        protected boolean sinkStop() {
            if (dest != null) {
                try {
                    dest.close();
                    // dest is cleared only when the close succeeds; a failed close leaves it set
                    // and returns false.
                    dest = null;
                    return true;
                } catch (IOException e) {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
