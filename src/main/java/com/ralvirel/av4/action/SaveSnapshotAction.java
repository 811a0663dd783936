/*
 * Swing action that lets the user save the image shown in an ImageJ ImageWindow as a JPEG file.
 * actionPerformed opens a chooser prefilled with the image title. The chooser's approveSelection
 * asks before overwriting an existing file and then writes the image through ImageJ's FileSaver.
 */
package com.ralvirel.av4.action;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.FileFilterProperty;

import ij.IJ;
import ij.gui.ImageWindow;
import ij.io.FileSaver;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveSnapshotAction extends AbstractAction implements LocalizableStrings
{
	public static final String ACTION_COMMAND = "snapshot.save";
	
	ImageWindow window;
	
	public SaveSnapshotAction(ImageWindow window)
	{
		this.window = window;
		
		init();
	}
	
	private void init()
	{
		putValue(ACTION_COMMAND_KEY, ACTION_COMMAND);
		// The title is read once here, so the action's label does not follow a later rename of the
		// image.
		putValue(NAME, SSA_D_SAVE.format() + " '" + window.getImagePlus().getTitle() + "'");
	}
	
	public ImageWindow getImageWindow()
	{
		return window;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		SaveChooser chooser = new SaveChooser();
		
		// Replaces ':', '\' and '/' with '_' so the title forms a single file name, e.g.
		// "Cam:1/live" gives "Cam_1_live.jpg".
		String name = window.getImagePlus().getTitle().replaceAll("[:\\\\\\/]", "_");
		
		chooser.setSelectedFile(new File(name + ".jpg"));
		// The returned option is not needed, because saving is done inside approveSelection.
		chooser.showSaveDialog(null);
	}
	
	private class SaveChooser extends JFileChooser
	{
		public SaveChooser()
		{
			super.addChoosableFileFilter(FileFilterProperty.JPEG.createFileFilter());
			
			super.setApproveButtonText(SSA_D_SAVE.format());
		}
		
		@Override
		public void approveSelection()
		{
			File f = getSelectedFile();
			
			if(f.exists())
			{
				int opt = JOptionPane.showConfirmDialog(null, "'" + f.getName() + "' " + IG_ERROR_IMAGE_EXISTS.format(), IG_ERROR_OVERWRITE.format() + " '" + f.getName() + "'" + AV_STRINGS_QUESTION_MARK.format(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				
				// Cancel or closing the prompt keeps the chooser open; Yes and No both close it,
				// but only Yes goes on to write the file.
				if(opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION)
				{
					return;
				}
				else
				{
					super.approveSelection();
					
					if(opt == JOptionPane.NO_OPTION)
					{
						return;
					}
				}
			}
			else
			{
				super.approveSelection();
			}
			
			//do save
			if(window.getImagePlus() != null)
			{
				new FileSaver(window.getImagePlus()).saveAsJpeg(f.getAbsolutePath());
			}
			else
			{
				IJ.noImage();
			}
		}
		
		@Override
		public File getSelectedFile()
		{
			// Adds .jpg only when the name has no dot, e.g. "shot" becomes "shot.jpg" while
			// "shot.png" is kept. approveSelection's overwrite check uses this adjusted name.
			File f = super.getSelectedFile();
			
			if(f == null)
			{
				return null;
			}
			else if(f.getName().indexOf('.') > -1)
			{
				return f;
			}
			else
			{
				return new File(f.getAbsoluteFile() + ".jpg");
			}
		}
	}
}
