/*
 * Runs a background check for a newer application release and drives the prompt that follows it.
 * doInBackground first consults the reminder counter kept in user preferences (skipped for a
 * manual check), then checkForUpdate validates both URLs, fetches the check file, polls until it
 * completes and compares its VERSION entry with the running version. When the remote version is
 * newer and not marked skipped, promptUser shows a frame whose buttons go through updaterListener
 * to store a skip or remind choice or start the app download with a progress worker. installUpdate
 * runs the macOS update script and quits. All instances share one static Preferences node, while
 * updateFrame, the two Download objects and the URLs are per-instance state set along this path.
 */
package com.ralvirel.updater;

import com.jidesoft.utils.SwingWorker;
import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.system.OS;
import com.ralvirel.av4.video.LiveVideoWindow;
import com.ralvirel.util.JProgressBarSwingWorker;
import com.ralvirel.util.PrefsUtils;
import com.ralvirel.util.ShellScriptUtils;
import com.ralvirel.util.StringUtils;
import com.ralvirel.util.Utils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Updater extends SwingWorker<Void,Void> implements LocalizableStrings  {
	
	final static Logger logger = LoggerFactory.getLogger(Updater.class);

	public enum DownloadType {
		CHECK,
		APP
	}
	
	/**
	 * One preferences node per package, shared by every Updater instance, holds the skip version,
	 * the remind flag and the remind counter.
	 */
	private static Preferences prefs = Preferences.userNodeForPackage(Updater.class);	
	private static final String VERSION = "VERSION";	
	private static final String AV4_UPDATE_SCRIPT = "av4UpdateOSX.sh";
	private static final String SKIP_UPDATE = "SKIP_UPDATE";
	private static final String REMIND_UPDATE = "REMIND_UPDATE";
	private static final String REMIND_UPDATE_COUNT = "REMIND_UPDATE_COUNT";
	/**
	 * Number of increments the remind counter goes through before a reminded check runs again; see
	 * checkRemindAndSkip.
	 */
	private static final int REMIND_WAIT_LENGTH = 5;
	
	/**
	 * With CHECK_UPDATE_SLEEP this bounds the wait for the check file to about 25 × 1000 ms.
	 */
	private static final int CHECK_UPDATE_MAX_RETRY = 25;
	private static final int CHECK_UPDATE_SLEEP = 1000;
	private static final String AV4FILES = "Applied Vision 4.app";
	private static final String tmpDir = "/tmp";
	private static final String pathToLog =  tmpDir + "/av4UpdateOSX.log";

	
	/**
	 * Action commands that updaterListener matches to tell the prompt and download buttons apart.
	 */
	private static final String updateSkip = "updateSkip";
	private static final String updateRemind = "updateRemind";
	private static final String updateInstall = "updateInstall"; 
	private static final String updateDownloadCancel = "updateDownloadCancel";
	private static final String updateDownloadRetry = "updateDownloadRetry";
	
	private AV4Frame av4;
	private AV4FrameOSX av4osx;
	private JFrame updateFrame; 
	
	private final static Dimension ufMinSize = new Dimension(500,160);
		
	private String currentVersion, updateVersion;
	Download checkDownload;
	URL updateURL; 

	
	
	boolean manualCheck; 
	
	private Download updateDownload;
	URL downloadURL;
	
	/**
	 * The frame must be an AV4FrameOSX or an AV4Frame, since any other JFrame fails the cast;
	 * exactly one of av4osx and av4 is set.
	 */
	public Updater (JFrame av4, String av4Version, boolean manualCheck) { 
		logger.debug("entering AV4 updater");
		if (av4 instanceof AV4FrameOSX) { 
			av4osx = (AV4FrameOSX)av4;
		} else {
			this.av4 = (AV4Frame)av4;
		}
		
		this.manualCheck = manualCheck;
		currentVersion = av4Version; 
	}
	
	/**
	 * Returns whether an automatic check should run now. With the remind flag set the stored
	 * counter (default -1) is bumped on each call and the check is refused; once it already equals
	 * 5 it is reset to 0, the flag cleared and the check allowed. Trace from a missing counter:
	 * calls store 0,1,2,3,4,5 and return false six times, and the seventh returns true. Without
	 * the flag, with a counter above 5, or without a backing store, it returns true.
	 */
	private boolean checkRemindAndSkip () 
	{
		
       if(PrefsUtils.isBackingStoreAvailable(this.getClass())) 
       {
			String updateToSkip = prefs.get(SKIP_UPDATE,"");
			boolean isRemindSet = prefs.getBoolean(REMIND_UPDATE, false);
			int updateToRemind = prefs.getInt(REMIND_UPDATE_COUNT, -1);
			
			if (isRemindSet && updateToRemind == REMIND_WAIT_LENGTH) 
			{
				prefs.putBoolean(REMIND_UPDATE, false);
				prefs.putInt(REMIND_UPDATE_COUNT, 0);
				try { 
					prefs.flush();
				} catch (BackingStoreException e) { 
					e.printStackTrace();
				}
				return true;  // check for updates now! 
			} else if (isRemindSet && updateToRemind < REMIND_WAIT_LENGTH)
			{  
				prefs.putInt(REMIND_UPDATE_COUNT, ++updateToRemind);
				try { 
					prefs.flush();
				} catch (BackingStoreException e) { 
					e.printStackTrace();
				}
				return false; // don't check for updates yet.  
			} else 
			{
				return true; 
			}
	   } else
	   {
		   return true; 
	   }
		
	}
	
	private void showDownloadErrorDialog()  {
		
		if (updateFrame == null) 
			updateFrame = new JFrame(); 
		JOptionPane.showMessageDialog(null, 
				  UPDATE_INVALID_URL.format() + AV4Service.getInstance().getUpdateFilename(),
				  AV_ERROR_TITLE.format(),
				  JOptionPane.ERROR_MESSAGE);	
	}
	
	/**
	 * The version argument is not read; the running version comes from AV4Service instead.
	 */
	private void checkForUpdate (String version) throws MalformedURLException {
		if (checkAllURLs()) {
			
			performDownload(DownloadType.CHECK);
			
			// status 2: the check download has completed
			for (int i = 0; i < CHECK_UPDATE_MAX_RETRY && checkDownload.getStatus() != Download.COMPLETE; i++) {
				try {
					Thread.sleep(CHECK_UPDATE_SLEEP);
				} catch (InterruptedException e1) {
					
					e1.printStackTrace();
				}
				logger.info("Network connection could not find update file... attempt #" + i + " ...trying again in " + CHECK_UPDATE_SLEEP);
			}
			
			
			// Only a complete download is parsed; otherwise the failure is logged and nothing is
			// shown.
			if (checkDownload.getStatus() == Download.COMPLETE) { 
				try {  
									
					FileReader fileReader = new FileReader(checkDownload.getFileLocation());
					BufferedReader reader = new BufferedReader(fileReader);
					String line = "";
					
					while ((line=reader.readLine())!= null)
					{
						if (!StringUtils.isEmpty(line)) 
						{
							// Lines are key=value, so "VERSION=4.3.0" yields fields[1] = "4.3.0";
							// lines with another key are ignored.
							String fields[] = line.split("=");
							if (fields[0].equals(VERSION))
							{								

								// Both versions need three dot-separated numeric parts; a
								// non-numeric part throws NumberFormatException, which the catch
								// below prints.
								String remote[] = fields[1].split("\\.");
								String curr[] = AV4Service.getInstance().getVersion().split("\\.");

								// make comparison between versions just a few simple numbers so i can compare as integers 
								// this is to compare major, minor and patch version fields.

								int currMajor = Integer.parseInt(curr[0]);
								int currMinor = Integer.parseInt(curr[1]);
								int currPatch = Integer.parseInt(curr[2]);
								int remoteMajor = Integer.parseInt(remote[0]);
								int remoteMinor = Integer.parseInt(remote[1]);
								int remotePatch = Integer.parseInt(remote[2]);

								// Packs major, minor and patch into one int, each field taking
								// three decimal digits: 4.2.15 becomes 4002015 and 4.10.0 becomes
								// 4010000, so integer order matches version order as long as minor
								// and patch stay below 1000.
								int iCurrentVersion = currMajor * 1000 + currMinor;
								iCurrentVersion *= 1000;
								iCurrentVersion += currPatch;

								int iRemoteVersion = remoteMajor * 1000 + remoteMinor;
								iRemoteVersion *= 1000;
								iRemoteVersion += remotePatch;
								System.out.println("Version Check: " + iCurrentVersion + " " + iRemoteVersion);
								if (iCurrentVersion >= iRemoteVersion) {
									logger.info("Your current version of AV4 - " + AV4Service.getInstance().getVersion() + " is the newest available");
									// Only a manual check reports "already current"; automatic
									// checks stay silent.
									if (manualCheck) { 
										if (OS.current().equals(OS.MAC)) {
												updateFrame = new JFrame();
												updateFrame.setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
										}
										JOptionPane.showMessageDialog(null,
												  UPDATE_CURRENT.format(AV4Service.getInstance().getVersion()),
												  UPDATE_TITLE.format(),
												  JOptionPane.INFORMATION_MESSAGE);	
									}
									return;
								} else { 
										currentVersion = AV4Service.getInstance().getVersion();
										updateVersion = fields[1];
										logger.info("A newer version of AV4 - version " + updateVersion + " is available. You currently have version " + currentVersion);
										
										// Without a backing store the prompt is never shown,
										// because the skip choice could not be read.
										if(PrefsUtils.isBackingStoreAvailable(this.getClass())) 
										{
											String updateToSkip = prefs.get(SKIP_UPDATE,"");
											
											// A version the user chose to skip suppresses the
											// prompt only for that exact version string, so any
											// later release prompts again.
											if (!StringUtils.isEmpty(updateToSkip) && updateToSkip.equals(updateVersion))
											{ 
												logger.info("User asked to skip AV4 update version " + updateVersion);
												return; 
											}
											promptUser();
										}
								}
							}
						}
					}	
				} catch (FileNotFoundException e) {  
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				logger.error("Problem downloading av4update.txt");
			}
		} else { 
			logger.error("Invalid url for av4update.txt");
		}
	}

	/**
	 * Verifies and stores both URLs, so downloadURL is ready for the APP download; the check
	 * proceeds only when both pass.
	 */
	private boolean checkAllURLs()
	{
		updateURL = verifyUrl(AV4Service.getInstance().getUpdateURL());
		logger.info("update url: " + updateURL);
		downloadURL = verifyUrl(AV4Service.getInstance().getDownloadURL());
		logger.info("download url: " + downloadURL);
		return (updateURL != null && downloadURL != null);
	}
	
	
	/**
	 * CHECK only creates the check Download, which checkForUpdate then polls; APP also attaches a
	 * JProgressBarSwingWorker that tracks the app download.
	 */
	private void performDownload(DownloadType downloadType)
	{
		switch(downloadType)
		{
			case CHECK:
				logger.info("checking update URL.");
				checkDownload = new Download(updateURL);
				break;
			case APP:
				logger.info("downloading software update...");
				this.updateDownload = new Download(downloadURL);
				new JProgressBarSwingWorker(this,updateDownload);
				break;
			default:
				break;
		}
	}
	
	private void performUpgrade () {
		updateFrame.setVisible(false);
		downloadUpdate(); 

		
	}
	

	/**
	 * Returns null for anything that does not start with "http" in any case (so https passes),
	 * fails URL parsing, or has a file part shorter than two characters, such as "" or "/".
	 */
	private URL verifyUrl(String url) {

		// Only allow HTTP URLs.
		if (!url.toLowerCase().startsWith("http"))
			return null;
		URL verifiedUrl = null;
		// Verify format of URL.
		try {
			verifiedUrl = new URL(url);
		} catch (Exception e) {
			return null;
		}

		// Make sure URL specifies a file.
		if (verifiedUrl.getFile().length() < 2)
			return null;
		return verifiedUrl;
	}
	
	/**
	 * Starts the app download only when none exists yet; once updateDownload is set, a further
	 * call, such as the retry button, shows the error dialog instead.
	 */
	private void downloadUpdate () {
		if (updateDownload == null)
		{
			URL verifiedUrl = verifyUrl(AV4Service.getInstance().getDownloadURL());
			if(verifiedUrl != null) 
			{
				this.downloadURL = verifiedUrl;
				performDownload(DownloadType.APP);
			}
		} else 
		{
			showDownloadErrorDialog();
		}
	}
	
	/**
	 * Closes the live video windows and quits AV4.
	 */
	private void shutdownAV4 () {		
		
		// Live video windows are disposed first, and the two-second pause separates that from
		// quit.
		if (OS.current().equals(OS.MAC) && av4osx != null) {
			for (LiveVideoWindow lvw : av4osx.getLiveVideoWindows().values()) { 
				lvw.dispose();
			}
			try { 
				Thread.sleep(2000);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			av4osx.quit();
		} else  if (av4 != null) {
			for (LiveVideoWindow lvw : av4.getLiveVideoWindows().values()) { 
				lvw.dispose();
			}
			try { 
				Thread.sleep(2000);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			av4.quit();
		}
	}
	
	/**
	 * Moves /Applications/Applied Vision 4.app to ~/.AV4/Applied Vision 4.old, creating that path
	 * first if it is absent; split uses a regex in which "." matches any character, giving
	 * "Applied Vision 4" here.
	 */
	private void backupCurrentAV4 ()
	{
		File source = new File("/Applications/" + AV4FILES);
		File dest = new File(System.getProperty("user.home") + File.separator + ".AV4" + File.separator + AV4FILES.split(".app")[0] + ".old");
		if(!dest.exists())
		{
			if(!dest.mkdir()) logger.error("ERROR: Could not create the directory "+ dest.getAbsolutePath());
		}
		if (source.exists()) source.renameTo(dest);
		else logger.error("ERROR: "+"/Applications/" + AV4FILES+" does not exist");
		
	}
	
	private boolean isAV4Shutdown ()
	{
		return true; 
	}
	
	public void installUpdate () {
		if (OS.current().equals(OS.MAC)) { 			
			installMac();
		}		
	}
	
	/**
	 * The script is looked for under "resources" next to the class location, then under
	 * "scripts/osx".
	 */
	private void installMac ()
	{
		
		if (av4osx != null) {
			File updateScript = new File(Utils.getClassLocationAbsolutePath(this.getClass(), true) + File.separator + "resources" + File.separator + AV4_UPDATE_SCRIPT);
			if (!updateScript.exists()) {
				updateScript = new File(Utils.getClassLocationAbsolutePath(this.getClass(), true) + File.separator + "scripts/osx" + File.separator + AV4_UPDATE_SCRIPT);
				logger.info("looking in script/osx " +  Utils.getClassLocationAbsolutePath(this.getClass(), true));
				
			}
			if (updateScript.exists()) {
				logger.info("found script " + Utils.getClassLocationAbsolutePath(this.getClass(), true));
			}
		
		ShellScriptUtils.callShellScript(updateScript.getAbsolutePath(), "");
		}
		// clear remind update option in preference store
	    if(PrefsUtils.isBackingStoreAvailable(this.getClass()))
	    {
			prefs.putBoolean(REMIND_UPDATE, false);
			try { 
				prefs.flush();
			} catch (BackingStoreException e) { 
				e.printStackTrace();
			}
	    }
		av4osx.quit();
	}
	
	/**
	 * Builds the prompt frame; each button carries an action command that updaterListener
	 * dispatches on.
	 */
	private void promptUser () { 
		
		JButton skipButton = new JButton(UPDATE_B_SKIP.format());
		skipButton.setActionCommand(updateSkip);
		skipButton.addActionListener(updaterListener);
		
		JButton remindButton = new JButton(UPDATE_B_REMIND.format());
		remindButton.setActionCommand(updateRemind);
		remindButton.addActionListener(updaterListener);
		
		JButton installButton = new JButton(UPDATE_B_INSTALL.format());
		installButton.setActionCommand(updateInstall);
		installButton.addActionListener(updaterListener);
		updateFrame = new JFrame();		
		updateFrame.setLayout(new MigLayout());
		updateFrame.setTitle(UPDATE_TITLE.format());
		updateFrame.setMinimumSize(ufMinSize);
		updateFrame.setSize(ufMinSize);
		updateFrame.setResizable(true);
		updateFrame.add(new JLabel("<html> <b>"+UPDATE_MSG1.format() + "</b> </html>"),
				"cell 0 0 1 1, span 4, wrap");
		updateFrame.add(new JLabel(UPDATE_MSG2.format(updateVersion,currentVersion)),
				"cell 0 1 1 1, span 4, wrap");
		
		updateFrame.add(new JLabel("<html> " + UPDATE_MSG3.format() + "<br>" + " </html>"), 
				"cell 0 2 1 1, span 4, wrap");
		
		updateFrame.add(new JLabel(" "), 
				"cell 0 3 1 1 span 4, wrap");
		
		updateFrame.add(skipButton, 
				"cell 0 4 1 1");

		updateFrame.add(remindButton, 
				"cell 3 4 1 1, align right");
		
		updateFrame.add(installButton, 
				"cell 4 4 1 1, align right");
		
		updateFrame.setLocationRelativeTo(null);
		updateFrame.setAlwaysOnTop(true);
		// pack runs after setSize, so the packed size applies but is held at or above ufMinSize.
		updateFrame.pack();
		installButton.requestFocusInWindow();
		if (OS.current().equals(OS.MAC)) { 
			updateFrame.setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
			
			// The shared menu bar is set again each time the prompt gains focus on macOS.
			updateFrame.addWindowFocusListener(new WindowFocusListener() {

				@Override
				public void windowLostFocus(WindowEvent e) {
					System.out.println("Updater lost focus");
					
				}

				@Override
				public void windowGainedFocus(WindowEvent e) {
					System.out.println("Updater gained focus");
					if (OS.current().equals(OS.MAC)) {
						updateFrame.setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
					}
					
				}
				
			});
		}
		updateFrame.setVisible(true);
	}
	
	/**
	 * Inside this anonymous class, this.getClass() is the listener's own class, which is what
	 * PrefsUtils is asked about.
	 */
	private final ActionListener updaterListener = new ActionListener () {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals(updateSkip)) { 
				 
					// The skip version is stored and the frame hidden only when the backing store
					// is available; otherwise the click does nothing.
					if(PrefsUtils.isBackingStoreAvailable(this.getClass()))
					{
						prefs.put(SKIP_UPDATE, updateVersion);
						try { 
							prefs.flush();
						} catch (BackingStoreException e1) { 
							e1.printStackTrace();
						}
						quit();
					}
			} else if (e.getActionCommand().equals(updateRemind)) { 
				
				if(PrefsUtils.isBackingStoreAvailable(this.getClass()))
				{
					// Only the flag is set here; the counter left by the last reminder cycle (0
					// after a reset) drives the next countdown.
					prefs.putBoolean(REMIND_UPDATE, true);
					try { 
						prefs.flush();
					} catch (BackingStoreException e1) { 
						e1.printStackTrace();
					}
					quit();
				}
			} else if (e.getActionCommand().equals(updateInstall)) {
				performUpgrade();
			} else if (e.getActionCommand().equals(updateDownloadCancel)) {
				if (updateDownload != null)
					updateDownload.cancel();
				quit();
			} else if (e.getActionCommand().equals(updateDownloadRetry)) {
				downloadUpdate();
			}
		}
	};
	
	/**
	 * Only hides the prompt frame; the application keeps running.
	 */
	public void quit () { 
		if (updateFrame != null)
			updateFrame.setVisible(false);
	}



	/**
	 * Runs the update script directly with pathToLog as its argument, then exits.
	 */
	public static void main(String args[])
	{
		String debugScript = "/Users/developer/workspace/av4/scripts/os x/" + AV4_UPDATE_SCRIPT;

		String appScript = "/Applications/Applied Vision 4.app/Contents/Resources/Java/resources/av4UdateOSX.sh";
		ShellScriptUtils.callShellScript(debugScript , pathToLog);	

		System.exit(0);
	}

	@Override
	protected Void doInBackground() throws Exception {
		try {
			if (manualCheck) { 
				checkForUpdate(currentVersion);
			} else
			{
					if (checkRemindAndSkip()) 
					{
						checkForUpdate(currentVersion); 
					}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			logger.warn("bad URL given to checkForUpdate");
		}
		return null;
	}

	@Override
	public void done() {
	}
}
