/*
 * Builds a two-tab settings window, one tab for language and one for the image server and AV5
 * options. Each time the window is shown, LoadValues fills it from the AV4Service singleton, and
 * the Set button's handler writes it back through SetImageServerProperties, which also mirrors the
 * values into the main window. The AV5 path starts an external server process with the chosen
 * port, name and multicast address, echoes its early output and broadcasts a UDP probe. It then
 * asks the server's local HTTP endpoint for a session key and registers the name and image-server
 * port under it. AV5ServerPort and AV5MulticastAddress are shared state: LoadValues or
 * SetImageServerProperties must set them before StartServer, GetSessionId or NewSession read them.
 */
package com.ralvirel.av4.properties;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.AV4UDP;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.system.OS;
import com.ralvirel.util.Utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.text.NumberFormatter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.miginfocom.swing.MigLayout;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import sun.net.www.protocol.http.HttpURLConnection;

@SuppressWarnings({ "serial", "unused" })
public class PropertiesFrame extends JFrame implements LocalizableStrings{

	// Base window size in pixels; the constructor adds 100 to each on macOS, so 340 becomes 440.
	private int width_win = 340;
	private int height_win = 340;
	private javax.swing.JTabbedPane propertiesTabBar;
	private javax.swing.JPanel languagePanel;
	  private javax.swing.JLabel langLable;
	  private javax.swing.JComboBox langComboBox;
	  private javax.swing.JLabel langLabel;
	  private Dimension propsFrameSize;
	  private int langComboBoxWidth = 100;
	  // Main window given to the constructor; the Set handler and SetImageServerProperties push
	  // values into it, and showAlert quits through it unless av4osx is set.
	  private AV4Frame av4;
	  private AV4FrameOSX av4osx;
	  private javax.swing.JLabel serverActiveLabel;
	  private javax.swing.JLabel useEncryptionLabel;
	  private javax.swing.JLabel portLabel;
	  private javax.swing.JPanel imageServerPanel;
	  private javax.swing.JCheckBox serverActive;
	  private javax.swing.JCheckBox useEncryption;
	  private javax.swing.JFormattedTextField txtPortNumber;
	  
	  // Pairs a localized label with a multicast address; toString returns the label, so the combo
	  // box shows text while callers read the address from IP.
	  private class IPChoice
	  {
		  public String desc;
		  public String IP;
		  public IPChoice(String d, String i)
		  {
			  desc = d;
			  IP = i;
		  }
		  
		  public String toString()
		  {
			  return desc;
		  }
		  
	  }
	// Formatter for the image-server port field: it shows a null or -1 value as an empty field and
	// turns empty text into null instead of a parse error; the pattern has no grouping, so 8080
	// shows as "8080".
	private NumberFormatter intNF = new NumberFormatter(new DecimalFormat("#####")){
		  @Override
		  public String valueToString(Object iv) {
		    // A value of -1 renders as empty text, so a stored -1 shows a blank field; any other
		    // Long goes to the DecimalFormat.
		    if(iv==null || ((Long)iv).intValue()==-1)
		      return "";
		    // A formatting failure also yields empty text rather than an exception reaching Swing.
		    try {
		      return super.valueToString(iv);
		    } catch (ParseException e) {
		      return "";
		    }
		  }
		  @Override
		  public Object stringToValue(String text) throws ParseException {
		    // Empty text maps to null, so clearing the field is accepted when it commits.
		    if ("".equals(text))
		      return null;
		    return super.stringToValue(text);
		  }
		};
		private javax.swing.JButton setServerPropertiesButton;
		private javax.swing.JButton cancelServerPropertiesButton;
		private javax.swing.JCheckBox useFullscreenMonitorAspectRatio;
		  private javax.swing.JCheckBox chkShowCamerasOnLaunch;

	// Locale in effect when the frame was built. It is never updated afterwards, so each save with
	// a different language saves it again and prompts for a restart again.
	private Locale defaultLocale;  

	private javax.swing.JPanel AV5ServerSettingsPanel;
	private javax.swing.JButton av5NameServerStart;
	private javax.swing.JTextField av5NameServerName;
	private javax.swing.JTextField av5SessionKey;
	private javax.swing.JComboBox av5PortNumber = null;
	// Port text last taken from the AV5 port combo box; StartServer, GetSessionId and NewSession
	// build the command line and localhost URLs from it, and StartServer parses it for the probe
	// port.
	private String AV5ServerPort = "";
	private javax.swing.JComboBox av5MulticastAddresses = null;
	// Passed to the server as the /mcast: argument; the initial value equals the address of the
	// first multicast choice.
	private String AV5MulticastAddress = "239.0.0.2";
	
	// Set button handler: saves the form, hides the window, then shows the main window's
	// start-session button only when the image server is active and the AV5 server is available,
	// and calls startAV5Session. When the port is invalid, SetImageServerProperties shows a
	// message and returns, and this handler still carries on with the remaining steps.
	ActionListener setProperties = new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
	      JButton b = (JButton)e.getSource();
	      SetImageServerProperties(b);
	      b.getTopLevelAncestor().setVisible(false);
	      av4.jbStartAV5Session.setVisible(AV4Service.getInstance().getImageServerActive() && av4.AV5ServerAvailable());
	      // Invalidating, validating and packing make the main window recompute its size now that
	      // the button may have appeared or disappeared.
	      av4.jbStartAV5Session.invalidate();
	      av4.validate();
	      av4.pack();
	      av4.repaint();
	      av4.startAV5Session();
	      System.gc();
	    }
	};
	
	// Validates the port first, so nothing is stored when it is invalid, then writes each control
	// to AV4Service. b may be null when av5ServerStart gets a null event; no dialog is shown then.
	public void SetImageServerProperties(JButton b)
	{
	      try 
	      {
	    	  // parseInt rejects empty or non-numeric text such as "" or "80a"; "8080" passes and
	    	  // is parsed again for storage below.
	    	  Integer.parseInt(txtPortNumber.getText());
	      }
	      catch(NumberFormatException ne)
	      {
	    	  if (b != null)
	    		  JOptionPane.showMessageDialog(b.getTopLevelAncestor(), PROPS_PORT_INVALID.format());
	    	  return;
	      }
	      AV4Service.getInstance().setImageServerActive(serverActive.isSelected());
	        AV4Service.getInstance().setImageServerPort(Integer.parseInt(txtPortNumber.getText()));
	        AV4Service.getInstance().setUseFullscreenMonitorAspect(useFullscreenMonitorAspectRatio.isSelected());
	        AV4Service.getInstance().setShowCamerasOnLaunch(chkShowCamerasOnLaunch.isSelected());
	        AV4Service.getInstance().setRequireEncryption(useEncryption.isSelected());
	        AV4Service.getInstance().setAV5Port((String)av5PortNumber.getSelectedItem());
	        // The selected item is an IPChoice; its IP goes both to the service and to
	        // AV5MulticastAddress, so StartServer uses the value just saved.
	        IPChoice sel = (IPChoice)av5MulticastAddresses.getSelectedItem();
	        AV4Service.getInstance().setAV5Multicast(sel.IP);
	        AV5ServerPort = (String)av5PortNumber.getSelectedItem();
	        AV5MulticastAddress = sel.IP;
	        AV4Service.getInstance().setAV5ServerName(av5NameServerName.getText());
	        // With no main window, the values live only in AV4Service.
	        if (av4 != null) {
	          System.out.println("Setting AV4 params");
	          av4.setAV4Port(AV4Service.getInstance().getImageServerPort());
	          av4.setAV4ServerActive(AV4Service.getInstance().getImageServerActive());
	          av4.setUseFullscreenMonitorAspect(useFullscreenMonitorAspectRatio.isSelected());
	          av4.setRequireEncryption(AV4Service.getInstance().getRequireEncryption());
	          av4.setAV5Port(AV4Service.getInstance().getAV5Port());
	          av4.setAV5Multicast(AV4Service.getInstance().getAV5Multicast());
	          
	        }   
	        // Locales are compared by toString, ignoring case: en_US against de_DE differs, so the
	        // new locale is saved and the restart prompt is shown; the same locale skips both
	        // steps.
	        Locale lang = (Locale)langComboBox.getSelectedItem();
	        
	        if(lang.toString().compareToIgnoreCase(defaultLocale.toString())!=0){
	          saveLanguageToProps(lang);
	          showAlert();
	        }
	}
	
	// Percent-encodes the UTF-8 bytes of s: letters, digits and _-.~ are kept and every other byte
	// becomes %XX in upper-case hex. For example, "A B" gives "A%20B", and "é" (bytes C3 A9) gives
	// "%C3%A9".
	public static String encodeURIcomponent(String s)
	{
	    StringBuilder o = new StringBuilder();
	    for (byte b : s.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
	        // Masking with 0xFF maps negative bytes from non-ASCII text to 128-255, so the
	        // division and remainder below give two hex digits.
	        char ch = (char)(b & 0xFF);
	        if (isUnsafe(ch)) {
	            o.append('%');
	            o.append(toHex(ch / 16));
	            o.append(toHex(ch % 16));
	        }
	        else o.append(ch);
	    }
	    return o.toString();
	}

	private static char toHex(int ch)
	{
	    // Maps 0-9 to '0'-'9' and 10-15 to 'A'-'F'; 12 gives 'A' + 2, which is 'C'.
	    return (char)(ch < 10 ? '0' + ch : 'A' + ch - 10);
	}

	private static boolean isUnsafe(char ch)
	{
	    if (ch > 128 || ch < 0)
	        return true;
	    return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-.~".indexOf(ch) < 0;
	}
	
	// Sends a GET request and returns only the first line of the body. A malformed URL or an I/O
	// failure prints the stack trace and returns the empty string.
	private String GetURL(String sURL)
	{
		HttpURLConnection req = null;
		String sResponse = "";
		System.out.println(sURL);
		try {
			req = (HttpURLConnection)new URL(sURL).openConnection();
			req.setRequestMethod("GET");
			// A read that waits longer than 10000 ms throws, which lands in the IOException branch
			// and yields the empty string.
			req.setReadTimeout(10000);
			req.connect();
			InputStreamReader is = new InputStreamReader(req.getInputStream());
			BufferedReader rdr = new BufferedReader(is);
			sResponse = rdr.readLine();
			rdr.close();
			System.out.println(sResponse);
			req.disconnect();
			req = null;
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		return sResponse;
	}
	
	// Fetches /makesession from localhost on AV5ServerPort, parses the reply as XML and returns
	// the text of the first session element. A reply of <r><session>abc</session></r> yields
	// "abc"; a parse error yields "".
	private String GetSessionId()
	{
		String sRetval = "";
		String sURL = "http://localhost:" + AV5ServerPort + "/makesession";
		
		String sResponse = GetURL(sURL);
		System.out.println(sURL);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			// A reply that contains a DOCTYPE declaration fails parsing with a SAXException, which
			// yields an empty key.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
		}
		try {
			Document d = db.parse(new ByteArrayInputStream(sResponse.getBytes()));
			sRetval = d.getElementsByTagName("session").item(0).getTextContent();
		} catch (SAXException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return sRetval;		
	}
	
	// Starts the AV5 server process, stopping any process recorded by an earlier call first, and
	// records the new one in AV4Service. Returns false only when the launch throws; otherwise it
	// prints the early output, sends the UDP probe and returns true.
	public boolean StartServer(String sName)
	{
		
		// Directory of the class location; it is the working directory for the launcher outside
		// Windows and is written to the log when the launch fails.
		String sDir = Utils.getClassLocationAbsolutePath(getClass(), true);
		
		String sProcess = "AV5NetServerConsole.exe";
		
		String sPort = "/port:" + AV5ServerPort;
		// The quotes become part of the argument text itself, since ProcessBuilder already passes
		// each string as a separate argument; for example, My Server becomes /server:"My Server".
		String sServerName = "/server:\"" + sName + "\"";
		String sMulticast = "/mcast:" + AV5MulticastAddress;
		String sProg = "";
		
		// Outside Windows the executable runs through ./launch and mono from sDir; on Windows
		// sProg stays empty and the exe starts directly without a working directory being set.
		if (OS.current() != OS.WINDOWS)
		{
			sProg = "./launch";
		}
		
		// Only a process that an earlier call started and flagged as running is stopped.
		if (AV4Service.getAV5ServerRunning()) {
			AV4Service.getAV5Process().destroy();
			// the new server takes the same port: the old one must have let it go
			AV4Service.getAV5Process().onExit().join();
		}

		try
		{
			ProcessBuilder builder = null;
			if (sProg != "")
			{
				builder = new ProcessBuilder(sProg, "mono", sProcess, sPort, sServerName, sMulticast);
				builder.directory(new File(sDir));
			}
			else
			{
				builder = new ProcessBuilder(sProcess, sPort, sServerName, sMulticast);
			}
		    // Merges stderr into stdout, so the single reader below sees both.
		    builder.redirectErrorStream(true);
		    
		    AV4Service.setAV5Process(builder.start());
		}
		catch (IOException e4)
		{
			// On a failed launch, sDir and the stack trace go to /tmp/launch.txt when that file
			// can be opened; the running flag is left untouched on this path.
			PrintWriter w = null;
			try {
				w = new PrintWriter("/tmp/launch.txt");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (w != null)
			{
				w.write(sDir + "\n");
				e4.printStackTrace(w);
				w.close();
			}
			return false;
		}
		// The flag is set only after a successful start, so the next call knows to destroy this
		// process.
		AV4Service.setAV5ServerRunning(true);
	  
		try {
			// A fixed 2000 ms pause gives the server time to print its startup output before it is
			// read.
			Thread.sleep(2000);
			BufferedReader br;
			String line;
			br = new BufferedReader(new InputStreamReader(AV4Service.getAV5Process().getInputStream()));
			
			try {
				if (br.ready())
				{
					// only what it has printed so far: the stream ends when the server does
					while( br.ready() && (line = br.readLine()) != null) 
						System.out.println(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// Closing the reader also closes this side of the process's output pipe, so later
				// server output is not read here.
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
			// Broadcast a probe to the AV5 server and print the first reply
			DatagramSocket rcv = null;
			try {
				// The receiver binds local UDP port 1235 with a 5000 ms timeout, and it exists
				// before the probe is sent, so a fast reply is not missed.
				rcv = new DatagramSocket(1235);
				rcv.setSoTimeout(5000);
			} catch (SocketException e3) {
				e3.printStackTrace();
			}
			final DatagramSocket rcv2 = rcv;
			// Waits for one datagram of up to 512 bytes. On a timeout, receive throws, the trace
			// is printed and the buffer, still all zeros, is printed anyway.
			Thread rcvThread = new Thread()
			{
				public void run()
				{
					byte[] buf2 = new byte[512];
					try {
						rcv2.receive(new DatagramPacket(buf2, buf2.length));
						rcv2.close();
						System.out.println(buf2.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// new String decodes all 512 bytes with the platform charset, including the
					// zero bytes after the reply.
					System.out.println("BUF: " + new String(buf2));
					
				}
			};
			
			
			rcvThread.start();
			DatagramSocket send = null;
			try {
				send = new DatagramSocket();
			} catch (SocketException e3) {
				e3.printStackTrace();
			}
			try {
				send.setBroadcast(true);
			} catch (SocketException e3) {
				e3.printStackTrace();
			}
			byte[] buf = (new String("AV5:PROBE")).getBytes();
			try {
				// The probe goes to the broadcast address from AV4UDP at the AV5 port plus one;
				// for example, AV5ServerPort "19876" targets 19877.
				send.send(new DatagramPacket(buf, buf.length, new InetSocketAddress(AV4UDP.BROADCAST_ADDRESS.getValue(), Integer.parseInt(AV5ServerPort) + 1)));
			} catch (SocketException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		
		// Returns true once the process has started, whether or not the probe is answered; the
		// receiver thread may still be waiting.
		return true;
		
	}
	
	// Gets a key from GetSessionId, then registers it with a GET request whose reply is ignored.
	// For name "Lab 1" and image port 8080 the query becomes
	// av5sesskey=K&av5name=Lab%201&av4serverport=8080; only the name is encoded.
	public String NewSession(String sName)
	{
		String sSessionKey = "";
		
		sSessionKey = GetSessionId();
		
		String sURL = "http://localhost:" + AV5ServerPort + "/register?av5sesskey=" + sSessionKey + "&av5name=" + encodeURIcomponent(sName) + "&av4serverport=" + AV4Service.getInstance().getImageServerPort();
		GetURL(sURL);
		
		return sSessionKey;
	}
	
		// Start handler: turns the image server on, saves the form, falls back to the default name
		// when the name field is empty, starts the server and creates a session whose key is
		// stored. With a null event, no dialog is shown and no window is hidden.
		public ActionListener av5ServerStart = new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
		      JButton b = null;
		      if (e != null)
		    	  b = (JButton)e.getSource();
		      // Ticking the checkbox before saving means that starting AV5 stores the image server
		      // as active whenever the port is valid.
		      serverActive.setSelected(true);
		      SetImageServerProperties(b);
		      
		      String sName = av5NameServerName.getText();
		      if (sName.isEmpty())
		    	  sName = AV5_NAME_SERVER_DEFAULT_NAME.format();
		      AV4Service.getInstance().setAV5ServerName(sName);
		      StartServer(sName);
		      
		      String sSessionKey = NewSession(sName);
		      AV4Service.getInstance().setAV5SessionKey(sSessionKey);

		      if (b != null)
		      {
				  JOptionPane.showMessageDialog(b.getTopLevelAncestor(), sSessionKey);
				  b.getTopLevelAncestor().setVisible(false);
		      }
		      
		      
		      System.gc();
		    }
		};

	
		// Hides the window without saving; the next show reloads from AV4Service through
		// compListener, which discards the edits.
		ActionListener cancelProperties = new ActionListener(){
		    public void actionPerformed(ActionEvent e) {
		     JButton b = (JButton)e.getSource();
		     b.getTopLevelAncestor().setVisible(false);
		    }
		};
		
	  // Reloads the form on every show, so it reflects the stored values rather than edits left
	  // over from an earlier visit.
	  ComponentListener compListener = new ComponentAdapter(){
		  public void componentShown(ComponentEvent e) {
			PropertiesFrame p = (PropertiesFrame)e.getComponent();
			p.LoadValues();
		  }
	  };
	
	  // The argument must be an AV4Frame or a subclass; any other JFrame makes the cast throw
	  // ClassCastException, while null leaves both references null.
	  public PropertiesFrame(JFrame av4) {
		  
	    if (av4 instanceof AV4FrameOSX)
	    	this.av4osx = (AV4FrameOSX)av4;
	    // the macOS main window is an AV4Frame too
	    this.av4 = (AV4Frame)av4;
	    setTitle(AV4_TITLE.format() + " " + IG_MENU_PROPERTIES.format());
	    setResizable(false);
	    setIconImage(AV4Service.getInstance().getLogo());
	    propsFrameSize = new Dimension(width_win, height_win);
	    // On macOS the 340x340 window grows to 440x440.
	    if (OS.current() == OS.MAC)
	    {
	    	propsFrameSize.height += 100;
	    	propsFrameSize.width += 100;
	    }
	    setSize(propsFrameSize);
	    setPreferredSize(propsFrameSize);
	    setMinimumSize(propsFrameSize);
	    // Before the frame is shown its location is the default (0,0), so this places it at
	    // (20,50).
	    setLocation(getLocation().x + 20, getLocation().y + 50);
	    setLayout(new MigLayout("nogrid"));

	    addComponentListener(compListener);
	    languagePanel = new javax.swing.JPanel();
	    imageServerPanel = new javax.swing.JPanel();
	    
	    
	    propertiesTabBar = new javax.swing.JTabbedPane(JTabbedPane.TOP);
	    languagePanel.setLayout(new MigLayout("nogrid"));
	    
	    propertiesTabBar.addTab(PROPS_L_LANG_TAB.format(), languagePanel);
	    propertiesTabBar.addTab(PROPS_L_SERVER_TAB.format(), imageServerPanel);
	    langLabel = new javax.swing.JLabel(PROPS_L_SET_LANG.format());
	    portLabel = new javax.swing.JLabel(PROPS_IMAGE_SERVER_PORT.format());
	    langComboBox = new javax.swing.JComboBox(getLanguages().toArray());
	    // Selects the stored locale; the same value is kept in defaultLocale for the comparison
	    // made on save.
	    langComboBox.setSelectedItem(AV4Service.getInstance().getLocale());
	    defaultLocale = AV4Service.getInstance().getLocale();
	    // Shows each Locale by its display name, and paints the selected row with the list's
	    // selection colors.
	    langComboBox.setRenderer(new ListCellRenderer() {
	      public Component getListCellRendererComponent(
	          JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	        Locale l = (Locale)value;
	        JLabel label = new JLabel(l.getDisplayName());
	        if (isSelected) {
	          label.setOpaque(true);
	          label.setForeground(list.getSelectionForeground());
	          label.setBackground(list.getSelectionBackground());
	        } else 
	          label.setBackground(list.getBackground());
	        return label;
	      }
	    });
	    languagePanel.add(langLabel);
	    languagePanel.add(langComboBox, "width 200px, wrap");
	    serverActiveLabel = new javax.swing.JLabel(PROPS_IMAGE_SERVER_ACTIVE.format());
	    serverActive = new javax.swing.JCheckBox();
	    useEncryptionLabel = new javax.swing.JLabel(PROPS_REQUIRE_ENCRYPTION.format());
	    useEncryption = new javax.swing.JCheckBox();
	    // The encryption checkbox is disabled, but SetImageServerProperties still saves its
	    // selected state.
	    useEncryptionLabel.setEnabled(false);
	    useEncryption.setEnabled(false);
	    txtPortNumber = new javax.swing.JFormattedTextField(intNF);
	    txtPortNumber.setColumns(5);
	    imageServerPanel.setLayout(new MigLayout());
	    imageServerPanel.add(serverActiveLabel);
	    imageServerPanel.add(serverActive, "wrap");
	    imageServerPanel.add(useEncryptionLabel);
	    imageServerPanel.add(useEncryption, "wrap");
	    imageServerPanel.add(portLabel);
	    imageServerPanel.add(txtPortNumber, "wrap");
	    
	    
	    
	    
	    setServerPropertiesButton = new JButton(PROPS_SET_SERVER_PROPERTIES.format());
	    cancelServerPropertiesButton = new JButton(PROPS_CANCEL_SERVER_PROPERTIES.format());
	    JLabel useFullscreenMonitorAspectRatioLabel = new JLabel(PROPS_USE_FULLSCREEN_MONITOR_ASPECT.format());
	    useFullscreenMonitorAspectRatio = new JCheckBox();
	    imageServerPanel.add(useFullscreenMonitorAspectRatioLabel);
	    imageServerPanel.add(useFullscreenMonitorAspectRatio, "wrap");
	    
	    JLabel showCamerasOnLaunchLabel = new JLabel(PROPS_SHOW_CAMERAS_ON_LAUNCH.format());
	    chkShowCamerasOnLaunch = new JCheckBox();
	    imageServerPanel.add(showCamerasOnLaunchLabel);
	    imageServerPanel.add(chkShowCamerasOnLaunch, "wrap");
        setServerPropertiesButton.addActionListener(setProperties);
        cancelServerPropertiesButton.addActionListener(cancelProperties);

       imageServerPanel.add(new JLabel(AV5_PORT.format()));

       // Fixed AV5 port choices. LoadValues selects the stored port with setSelectedItem, which
       // matches by equals, so a stored value outside this list leaves the selection unchanged.
       av5PortNumber = new JComboBox();
       av5PortNumber.addItem("1234");
       av5PortNumber.addItem("5432");
       av5PortNumber.addItem("19876");
       av5PortNumber.addItem("32109");
       av5PortNumber.addItem("54321");
       imageServerPanel.add(av5PortNumber, "wrap");
       
       av5NameServerName = new JTextField(AV5_NAME_SERVER_DEFAULT_NAME.format());
       av5NameServerName.setPreferredSize(new Dimension(200, av5NameServerName.getHeight()));
       imageServerPanel.add(new JLabel(AV5_NAME_SERVER_NAME.format()));
       imageServerPanel.add(av5NameServerName, "wrap");
       
       // Shows the stored session key at construction; LoadValues does not refresh this field.
       av5SessionKey = new JTextField(AV4Service.getInstance().getAV5SessionKey());
       av5SessionKey.setPreferredSize(new Dimension(200, av5NameServerName.getHeight()));
       imageServerPanel.add(new JLabel(AV5_SESSION_KEY.format()));
       imageServerPanel.add(av5SessionKey, "wrap");
      
       imageServerPanel.add(new JLabel(AV5_MULTICAST.format()));
       av5MulticastAddresses = new JComboBox();
       // Labels are localized; LoadValues finds the stored address by a case-insensitive match,
       // and an unmatched address keeps the current selection.
       av5MulticastAddresses.addItem(new IPChoice(AV5_MULTICAST_ADDR1.format(), "239.0.0.2"));
       av5MulticastAddresses.addItem(new IPChoice(AV5_MULTICAST_ADDR2.format(), "239.8.0.2"));
       av5MulticastAddresses.addItem(new IPChoice(AV5_MULTICAST_ADDR3.format(), "239.16.0.2"));
       av5MulticastAddresses.addItem(new IPChoice(AV5_MULTICAST_ADDR4.format(), "239.32.0.2"));
       av5MulticastAddresses.addItem(new IPChoice(AV5_MULTICAST_ADDR5.format(), "239.64.0.2"));
       imageServerPanel.add(av5MulticastAddresses, "wrap");
	    
	    add(propertiesTabBar, "wrap");
	    add(setServerPropertiesButton, "newline 20px, align right");
	    add(cancelServerPropertiesButton);
	    
	    
	    if (OS.current().equals(OS.MAC))
	      setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
	    
	  }
	  
	  // The items must be Locale objects, because the renderer and SetImageServerProperties cast
	  // them to Locale.
	  private List<Locale> getLanguages() {
	    return AV4Service.getInstance().getAvailableLocales();
	  }
	  
	  
	  // Writes only when the new locale differs by equals from the stored one.
	  protected void saveLanguageToProps(Locale newLoc) {
	    if(!AV4Service.getInstance().getLocale().equals(newLoc))
	      AV4Service.getInstance().setLocale(newLoc);
	  }

	  // Restart Now returns index 0, which equals YES_OPTION, and quits through the macOS frame
	  // when present, otherwise through the main frame. Restart Later or closing the dialog does
	  // nothing.
	  private void showAlert(){
	    Object[] options = {PROPS_RESTART_NOW.format(), PROPS_RESTART_LATER.format()};
	    int value = JOptionPane.showOptionDialog(this, PROPS_RESTART_MESSAGE.format(), 
	        PROPS_RESTART_TITLE.format(),
	        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
	        null, options, options[0]);
	    if(value == JOptionPane.YES_OPTION){
	      if (av4osx != null)
	    	  av4osx.quit();
	      else
	    	  av4.quit();
	    }
	  }
	  
	  // The two AV5 fields are read back from the combo boxes after selection, so they follow the
	  // stored choices, or the previous selection when a stored value is not listed.
	  public void LoadValues()
	  {
		    langComboBox.setSelectedItem(AV4Service.getInstance().getLocale());
		    serverActive.setSelected(AV4Service.getInstance().getImageServerActive());
		    txtPortNumber.setText(Integer.toString(AV4Service.getInstance().getImageServerPort()));
		    useFullscreenMonitorAspectRatio.setSelected(AV4Service.getInstance().getUseFullscreenMonitorAspect());
		    chkShowCamerasOnLaunch.setSelected(AV4Service.getInstance().getShowCamerasOnLaunch()); 
		    av5PortNumber.setSelectedItem(AV4Service.getInstance().getAV5Port());
		    String av5ip = AV4Service.getInstance().getAV5Multicast();
		    for (int i = 0; i < av5MulticastAddresses.getItemCount(); i++)
		    {
		    	IPChoice ip = (IPChoice)av5MulticastAddresses.getItemAt(i);
		    	if (ip.IP.equalsIgnoreCase(av5ip))
		    		av5MulticastAddresses.setSelectedIndex(i);
		    }
		    
		    // An empty stored name keeps the field's current text, such as the default name set by
		    // the constructor.
		    if (!AV4Service.getInstance().getAV5ServerName().isEmpty())
		    	av5NameServerName.setText(AV4Service.getInstance().getAV5ServerName());
		    AV5ServerPort = (String)av5PortNumber.getSelectedItem();
		    AV5MulticastAddress = ((IPChoice)av5MulticastAddresses.getSelectedItem()).IP;
	  }
	  
	  public static void main(String[] args) {
	  }

	}
