/*
 * Swing action for taking a snapshot, bound to Ctrl+S with mnemonic S and the fixed name "Take
 * Snapshot". It keeps the owning AV4Frame and a live video window; the window is null when the
 * one-argument constructor is used and can be replaced with setWindow.
 */
package com.ralvirel.av4.action;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.video.LiveVideoWindow;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class SnapshotAction extends AbstractAction
{
	public static final String ACTION_COMMAND = "snapshot";
	
	AV4Frame root;
	LiveVideoWindow window;
	
	public SnapshotAction(AV4Frame frame)
	{
		this(frame, null);
	}
	
	public SnapshotAction(AV4Frame frame, LiveVideoWindow window)
	{
		root = frame;
		this.window = window;
		
		init();
	}
	
	private void init()
	{
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		putValue(MNEMONIC_KEY, KeyEvent.VK_S);
		putValue(ACTION_COMMAND_KEY, ACTION_COMMAND);
		
		putValue(NAME, "Take Snapshot");
	}
	
	public LiveVideoWindow getWindow()
	{
		return window;
	}
	
	/**
	 * Replaces the window the action targets; the frame stays fixed.
	 */
	public void setWindow(LiveVideoWindow window)
	{
		this.window = window;
	}
	
	public AV4Frame getRoot()
	{
		return root;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
	}
}
