/*
 * Logs GStreamer bus messages away from the bus callback thread. busMessage drops messages below
 * the instance's minimum Level, turns the rest into an array holding a format string and its
 * arguments, and adds it to one static queue that all instances share. One daemon thread, started
 * in the static initializer, takes entries from that queue and logs them. Warning and error
 * messages are parsed through the native message API, and the GError that this returns is freed
 * once its fields are read. echoMessages creates a listener and connects it to a bus.
 */
package com.ralvirel.gst.listener;

import com.sun.jna.ptr.PointerByReference;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.gstreamer.Bus;
import org.gstreamer.Message;
import org.gstreamer.lowlevel.GlibAPI;
import org.gstreamer.lowlevel.GstAPI;
import org.gstreamer.lowlevel.GstMessageAPI;
import org.gstreamer.lowlevel.GstNative;
import org.gstreamer.message.EOSMessage;
import org.gstreamer.message.ErrorMessage;
import org.gstreamer.message.InfoMessage;
import org.gstreamer.message.StateChangedMessage;
import org.gstreamer.message.WarningMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EchoListener implements Bus.MESSAGE {

	static final Logger logger = LoggerFactory.getLogger(EchoListener.class);

	/**
	 * Native binding, used here only to extract the GError from warning and error messages.
	 */
	private static final GstMessageAPI gst = GstNative
			.load(GstMessageAPI.class);

	/**
	 * Messages of a level below the chosen one are not logged.
	 */
	public static enum Level {STATE_CHANGE, INFO, EOS, WARNING, ERROR }
	
	/**
	 * Messages are handed to a separate thread so that the logging happens
	 * outside the pipeline's callbacks.
	 */
	private static final BlockingQueue<Object[]> messages = new LinkedBlockingQueue<>();
	
	/**
	 * Minimum severity, compared by ordinal, so the enum's declaration order is the severity
	 * order.
	 */
	private final Level level;
	static {
		Thread t = new Thread( new Runnable(){

			@Override
			public void run() {
				while( true ) {
					try {
						// Blocks until an entry arrives. Element 0 is the slf4j format string and
						// the rest are its arguments, so {"[EOS] source: {} message: {}", src,
						// text} becomes a warn call with two arguments.
						Object[] message = messages.take();
						Object[] params = new Object[message.length-1];
						System.arraycopy(message, 1, params, 0, params.length);
						logger.warn(message[0].toString(), params);
					} catch (InterruptedException e) {
						// An interrupt is only logged and the loop continues, so the thread keeps
						// running for the life of the JVM.
						logger.warn("interrupted", e);
					}
				}
			}
		}, "pipeline-messages");
		// Daemon, so this endless loop does not stop the JVM from exiting.
		t.setDaemon(true);
		t.start();
	}
	
	public EchoListener( Level level ) {
		this.level = level;
	}
	
	@Override
	public void busMessage(Bus bus, Message message) {
		if( message instanceof StateChangedMessage ) {
			// Example: with level EOS (ordinal 2), STATE_CHANGE (0) and INFO (1) are dropped,
			// while EOS, WARNING and ERROR pass.
			if( this.level.ordinal() <= Level.STATE_CHANGE.ordinal() ) {
				StateChangedMessage msg = (StateChangedMessage) message;
				messages.add( new Object[]{"[StageChangedMessage] source: {} new state: {} old state: {} pending state: {}", 
						msg.getSource().toString(), 
						msg.getNewState(),
						msg.getOldState(),
						msg.getPendingState() } );
			}
		} else if( message instanceof InfoMessage ) {
			if( this.level.ordinal() <= Level.INFO.ordinal() ) {
				InfoMessage info = (InfoMessage) message;
				messages.add( new Object[]{"[INFO] source: {} code: {} message: {}", 
						message.getSource().toString(), 
						 info.getCode(), 
						 info.getMessage() } );
			}
		} else if( message instanceof EOSMessage ) {
			if( this.level.ordinal() <= Level.EOS.ordinal() ) {
				messages.add( new Object[]{"[EOS] source: {} message: {}", 
						message.getSource().toString(), 
						"Received EOS" } );
			}
		} else if( message instanceof WarningMessage ) {
			if( this.level.ordinal() <= Level.WARNING.ordinal() ) {
				PointerByReference warnPtr = new PointerByReference();
				// Fills warnPtr with a GError that the caller owns; null skips the debug string.
				gst.gst_message_parse_warning(message, warnPtr, null);
				GstAPI.GErrorStruct warn = new GstAPI.GErrorStruct(warnPtr.getValue());

				messages.add( new Object[]{"[WARNING] source: {} code: {} message: {}", 
						message.getSource().toString(), 
						 warn.getCode(),
						 warn.getMessage() } );

				// Freed only after its code and message have been fetched for the queue entry.
				GlibAPI.glib.g_error_free(warnPtr.getValue());
			}
		} else if( message instanceof ErrorMessage ) {
			if( this.level.ordinal() <= Level.ERROR.ordinal() ) {
				PointerByReference err = new PointerByReference();
				gst.gst_message_parse_error(message, err, null);
				GstAPI.GErrorStruct error = new GstAPI.GErrorStruct(err.getValue());

				messages.add( new Object[]{"[ERROR] source: {} code: {} message: {}", 
						message.getSource().toString(), 
						 error.getCode(), error.getMessage() } );
				
				GlibAPI.glib.g_error_free(err.getValue());
			}
		} else {
			// Any other message type is queued whatever the level.
			messages.add( new Object[]{"[{}] source: {}", 
					message.getType(), 
					message.getSource().toString() } );
		}
	}
	
	public static void echoMessages(Bus bus) {
		// The default level EOS hides state changes and info messages.
		echoMessages(bus, Level.EOS);
	}
	
	public static void echoMessages(Bus bus, Level level) {
		EchoListener l = new EchoListener(level);
		bus.connect(l);
	}
}
