/*
 * Swing frame that adds two items to a menu passed in by the caller; each item runs updater.exe
 * with a different switch. It also starts a background thread that runs a silent check after a
 * delay, and closing the frame exits the process.
 */
package com.ralvirel.av4;

import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Updater extends JFrame implements Runnable, LocalizableStrings
{
  public static void main(String [] args)
  {
  	JMenu mFile = new JMenu("Help");
  	
    Updater frame = new Updater(mFile);
    JMenuBar bar = new JMenuBar();
    bar.add(mFile);
    frame.setJMenuBar(bar);
    frame.setVisible(true);
  }

  /**
   * Runs on the thread started in the constructor. If updater.exe exists in the working directory,
   * it waits 30 seconds and then runs it with /silent; otherwise it ends at once.
   */
  public void run() {
    try
    {
      File f = new File("updater.exe");
      if (f.exists()) {
        // Wait 30 seconds before running the silent update check
        Thread.sleep(30 * 1000);
        StartUpdater("updater.exe /silent");
      }
    }
    catch (InterruptedException ex)
    {
      ex.printStackTrace();
    }
  }
  
  public Updater(JMenu mFile)
  {
    // Started before the menus are built, so the delayed silent check runs whether or not the
    // frame is ever shown.
    Thread checkSilent = new Thread(this);
    checkSilent.start();
    MenuBar mbar = new MenuBar();
  	
    new Menu();
	
	  new MenuItem();
	
	  JMenuItem cfu = new JMenuItem(UPDATER_CHECK.format());
	  cfu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        StartUpdater("updater.exe /checknow");
      }
    });

	  JMenuItem opt = new JMenuItem(UPDATER_OPTIONS.format());
	  opt.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        StartUpdater("updater.exe /configure");
      }
    });

	  // Options is added before the check item, so it appears first in the menu.
	  mFile.add(opt);
	  mFile.add(cfu);

    setTitle(UPDATER_CHECK.format());
    // This AWT menu bar stays empty; the items go into the caller's Swing menu.
    setMenuBar(mbar);
    setSize(new Dimension(600, 400));

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent ev) {
        Updater.this.windowClosed();
      }
    });
  }

  protected class DefAdapter extends WindowAdapter
  {
    @Override
    public void windowClosing(WindowEvent e)
    {
      System.exit(0);
    }
  }

  /**
   * Runtime.exec splits the command on whitespace, so the first token is the program and the rest
   * are its arguments; a launch failure is only printed.
   */
  protected void StartUpdater(String cmd)
  {
    try
    {
    Runtime.getRuntime().exec(cmd);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Reached from the closing listener; it ends the whole JVM, not just this frame.
   */
  protected void windowClosed()
  {
    System.exit(0);
  }
}
