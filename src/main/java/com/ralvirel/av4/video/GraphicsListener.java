package com.ralvirel.av4.video;

import java.awt.Component;
import java.awt.Graphics2D;

public interface GraphicsListener
{
	/** Called when the component has painted */
	public void onGraphicsPainted (Graphics2D g, Component owner);
}
