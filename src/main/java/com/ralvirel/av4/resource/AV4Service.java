package com.ralvirel.av4.resource;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.ralvirel.av4.BrandConstants;
import com.ralvirel.av4.system.OS;
import com.ralvirel.util.PrefsUtils;
import com.ralvirel.util.StringUtils;
import com.ralvirel.util.Utils;
import com.varaneckas.utils.Utf8ResourceBundle;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AV4Service {

   public static final String PROPERTIES_FILE = "av4.properties";
   public static final String PROPERTIES_FILE_PATH = "resources";
   public static final String INTL_FILE_PATH = "i18n";

   private static final String DEF_LANG = "DEF_LANG";

   public static String shellScriptPath = Utils.getClassLocationAbsolutePath(AV4Service.class, true);

   private static String propsLoc = File.separatorChar + PROPERTIES_FILE_PATH + File.separatorChar + PROPERTIES_FILE;
   private static String intlLoc = File.separatorChar + PROPERTIES_FILE_PATH + File.separatorChar + INTL_FILE_PATH + File.separatorChar;

   final static Logger logger = LoggerFactory.getLogger(AV4Service.class);

   // keys, defaults for java.util.prefs, to persist user stuff
   private static Preferences prefs = Preferences.userNodeForPackage(AV4Service.class);
   private static Preferences systemPrefs = Preferences.systemNodeForPackage(AV4Service.class);

   /*
    * TODO think about allowing users to set the button size from preferences
    */
   static final Dimension buttonSize = new Dimension(145, 45);
   static final Dimension maxButtonSize = new Dimension(200, 80);
   static final Dimension drawButtonSize = new Dimension(30, 30);

   private static boolean isAdministrator = false;	// keep track if user has admin privileges
   private static boolean AV5ServerRunning = false;
   private static Process AV5ServerProcess = null;
   private static String AV5SessionKey = "";  // keys that are associated with this instance of AV
   private static String AV5ServerName = "";  // name of AV5 Server we are connected to

   private static Properties av4Props;

   static final AV4Service INSTANCE;

   static {
      Properties props = new Properties();
      INSTANCE = new AV4Service(props);
   }

   static final DefaultableProperty ICON_THEME = new DefaultableProperty("icon.theme", "default");
   static final DefaultableProperty ICON_SIZE = new DefaultableProperty("icon.size", "32x32");
   static final DefaultableProperty LOCALE_DEFAULT = new DefaultableProperty("locale.default", "en_US");
   static final DefaultableProperty VERSION = new DefaultableProperty("version", "4.5.4");

   static DefaultableProperty UPDATE_URL;
   static {
      switch (BrandConstants.BUILDFOR) {
         case GENEE:
            UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4gw/");
            break;
         case KAV:
            UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4/");
            break;
            
         case LCT:
            UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4lct/");
            break;
          case DUKANE:
            UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4duk/");
            break;
            
         default:
            UPDATE_URL = new DefaultableProperty("update.url", "http://updates.example/av/av4/");
            break;
      }
   }
   
   static final DefaultableProperty UPDATE_URL_CHECK_FILE = new DefaultableProperty("update.url.check", "updatesOSX.txt");
   static final DefaultableProperty UPDATE_URL_DOWNLOAD_FILE = new DefaultableProperty("update.url.download", "av4.zip");
   static {
      LookAndFeelFactory.setDefaultStyle(4);
   }
   
   static final DefaultableProperty IMAGE_SERVER_ACTIVE = new DefaultableProperty("image_server.active", "true");
   static final DefaultableProperty IMAGE_SERVER_PORT = new DefaultableProperty("image_server.port", "7890");
   static final DefaultableProperty IMAGE_SERVER_ENCRYPTION = new DefaultableProperty("image_server.encrypted", "false");
   static final DefaultableProperty AV5_SERVER_PORT = new DefaultableProperty("image_server.av5_port", "1234");
   static final DefaultableProperty AV5_MULTICAST = new DefaultableProperty("image_server.multicast", "239.0.0.2");
   static final DefaultableProperty USE_FULLSCREEN_MONITOR_ASPECT = new DefaultableProperty("use_fullscreen_monitor_aspect", "true");
   static final DefaultableProperty SHOW_CAMERAS_ON_LAUNCH = new DefaultableProperty("show_cameras_on_launch", "true");
   
   public void getLanguageDefaultFile() {
      //First read values from ini file if it exists
      //If it hasn't changed since last time we read it it's ignored
      //If we can't write to local storage this is also ignored as we can't save the last used value
      if (OS.current().equals(OS.WINDOWS) && PrefsUtils.isBackingStoreAvailable(getClass())) {
         File f = new File(shellScriptPath + File.separatorChar + PROPERTIES_FILE_PATH + File.separatorChar + "langDef.ini");
         if (f.exists()) {
            long fLastMod = f.lastModified();
            if (!(prefs.getBoolean(DEF_LANG, false)) || (prefs.getLong(DEF_LANG + "_lastmod", 0l)) < fLastMod) {
              try {
                  System.out.println("************ get default lang from file");
                  try {
                     FileInputStream fis = new FileInputStream(f);
                     BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                     //skip first line
                     String line = br.readLine();
                     line = br.readLine();
                     String[] fields = line.split("=");
                     br.close();
                     String[] langData = fields[1].split("_");
                     Locale lang = new Locale (langData[0], langData[1]);

                     //Set the locale as default
                     setLocale (lang);

                     //put DEF_LANG set to true and write last mod date to config
                     //We can't save config if we're not administrator on Windows
                     if (PrefsUtils.isBackingStoreAvailable(getClass())) {
                        prefs.putBoolean(DEF_LANG, true);
                        prefs.putLong(DEF_LANG + "_lastmod", fLastMod);
                        try {
                           prefs.flush();
                        } catch (Exception e) {
                           
                        }
                     }
                  } catch (FileNotFoundException ex) {
                     ex.printStackTrace();
                  }
              } catch (IOException | RuntimeException ex) {
                 ex.printStackTrace();
              }
           }
         }
      }
   }

   static {

      File f = new File(shellScriptPath + File.separatorChar + propsLoc);

      if (OS.current() == OS.WINDOWS) {
         try {
            systemPrefs.put("testkey", "test");
            systemPrefs.remove("testkey");
            systemPrefs.flush();
            
            isAdministrator = true;  // can read and write to toplevel system preferences; in other words, this user has administrative privileges
         } catch (Exception e) {
            isAdministrator = false; // exception, the user does NOT have administrative privileges
         }
      }

      if (OS.current() == OS.MAC) {
         // for OS X we will not worry whether or not we have administrative privileges;
         // system preferences simply point at the user preferences
         isAdministrator = true;
         systemPrefs = prefs;    // by setting them to the same value here, we can, later
                                 // switch the value of where AV puts/gets the preferences
                                 // if a Windows user becomes an administrator
      }

      try {
         if (f.exists()) {
            logger.debug ("************ loaded from: " + f.getAbsolutePath());
            try (FileInputStream in = new FileInputStream(f)) {
               av4Props.load(in);
            }
         } else {
            logger.debug("-*-*-*-* loaded from: " + f.getAbsolutePath());
            InputStream is = AV4Service.class.getResourceAsStream("/"+ PROPERTIES_FILE);
            if (is != null) av4Props.load(is);
            else logger.warn("Could not find {}. Using defaults.", PROPERTIES_FILE);
         }
      }
      catch (IOException e) {
         logger.error("Error loading {}: {}. Using defaults.", PROPERTIES_FILE, e);
      }
   }
   private AV4Service(Properties props) {
      av4Props = props;
      cache = new IconCache();
   }

   private final IconCache cache;
   private final Set<String> knownProperties = Collections.synchronizedSet(new HashSet<String>());

   String get(DefaultableProperty property) {
      // empty values fall back to the default value
      String value = av4Props.getProperty(property.getPropertyName(), property.getDefaultValue());
      if (value != null && StringUtils.isEmpty(value)) {
         return property.getDefaultValue();
      }
      return value;
   }

   /*
    * Get the property from the current locale, falling back to the property's default value
    */
   String getLocalized(MessageProperty property) {
      try {
         Locale curr = getLocale();
         String currLang = curr.getLanguage().toLowerCase();
         ResourceBundle bundle;

         Locale.setDefault(curr);
         if (currLang.equals("de") || currLang.equals("es") || currLang.equals("fr")) {
            bundle = ResourceBundle.getBundle("i18n" + "." + "AV4", curr);
            
            //Checking for presence of UTF-8 BOM
            URL fBundleURL = getClass().getClassLoader().getResource("i18n/AV4_" + curr.toString() + ".properties");
            InputStream isr;
            try {
               isr = fBundleURL.openStream();
               byte[] b = new byte[3];
               isr.read(b, 0, 3);
               if (b[0] == -17 && b[1] == -69 && b[2] == -65) {
                  //It's UTF-8 so act appropriately
                  bundle = null;
                  System.gc();               
                  bundle = Utf8ResourceBundle.getBundle("i18n" + "." + "AV4", curr);
               }
               isr.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
           
         } else if (currLang.equals("en")) {
            bundle = Utf8ResourceBundle.getBundle("AV4", Locale.US);
         } else {
            bundle = Utf8ResourceBundle.getBundle("i18n" + "." + "AV4", curr);
         }

         String strLocalized = bundle.getString(property.getPropertyName());

         return strLocalized;
      } catch (MissingResourceException ex) {
         return property.getDefaultValue();
      }
   }

   void registerProperty(DefaultableProperty property) {
      if (!knownProperties.add(property.getPropertyName())) {
         logger.warn("Multiple definitions for the property named " + property.getPropertyName(),new Exception());
      }
   }

   private ImageIcon loadIcon(String name, String size) {

      String iconName = name;
      if (iconName.indexOf('.') < 0) iconName = name + ".png";
      String location = shellScriptPath + "/resources/icons/" + get(ICON_THEME) + "/"+ size + "/" + iconName;
      File f = new File(location);
      if (f.exists() && f.isFile()) {
         return new ImageIcon(location);
      }

      // "32x32" style sizes map to "32" directories
      if (size.contains("x")) {
         String[] arraySize = size.split("x");
         size = arraySize[0];
      }
      location = shellScriptPath + "/resources/icons/kav/Regular/" + size + "/" + iconName;
      f = new File(location);
      if (f.exists() && f.isFile()) {
         return new ImageIcon(location);
      }

      location = shellScriptPath + "/resources/icons/kav/Regular/" + iconName;
      f = new File(location);
      if (f.exists() && f.isFile()) {
         return new ImageIcon(location);
      }
      else {
         return new ImageIcon(location);
      }
   }

   public String getIconTheme() {
      return get(ICON_THEME);
   }

   public String getIconSize() {
      return get(ICON_SIZE);
   }

   public Dimension getButtonSize() {
      return buttonSize;
   }

   public Image getLogo() {
      return getIcon("Photograph", "16").getImage();
   }

   public Image getSplashScreen() {
      return getIcon("Photograph", "16").getImage();
   }

   public ImageIcon getIcon(String name) {
      return getIcon(name, getIconSize());
   }

   public ImageIcon getIcon(String name, String size) {
      return loadIcon(name,size);
   }

   public Locale getLocale() {
      String localeString = prefs.get(LOCALE_DEFAULT.getPropertyName(), LOCALE_DEFAULT.defaultValue);

      Locale locale = toLocale(localeString);
      if (locale != null) {
         return locale;
      }

      // fall back to US English
      return Locale.US;
   }

   /*
    * return the complete update URL path
    */
   public String getUpdateURL() {
      return get(UPDATE_URL) + get(UPDATE_URL_CHECK_FILE);
   }

   /*
    * return update file name from av4.properties without the path
    */
   public String getUpdateFilename(){
      return get(UPDATE_URL_CHECK_FILE);
   }

   /*
    * return the complete update download path
    */
   public String getDownloadURL(){
      return get(UPDATE_URL) + get(UPDATE_URL_DOWNLOAD_FILE);
   }

   /*
    * return download filename from av4.properties without the path
    */
   public String getDownloadFilename(){
      return get(UPDATE_URL_DOWNLOAD_FILE);
   }

   /*
    * return boolean that indicates if image server is active
    */
   public boolean getImageServerActive() {
      return Boolean.parseBoolean(prefs.get(IMAGE_SERVER_ACTIVE.getPropertyName(), IMAGE_SERVER_ACTIVE.defaultValue));      
   }
   
   /*
    * return boolean that indicates if image server is saying encryption is required
    */
   public boolean getRequireEncryption() {
      return Boolean.parseBoolean(prefs.get(IMAGE_SERVER_ENCRYPTION.getPropertyName(), IMAGE_SERVER_ENCRYPTION.defaultValue));      
   }
   
   /*
    * return String that indicates the port for SimpleAV5Display to listen on
    */
   public String getAV5Port() {
      return prefs.get(AV5_SERVER_PORT.getPropertyName(), AV5_SERVER_PORT.defaultValue);      
   }
   
   /*
    * return String that indicates the multicast address that SimpleAV5Display listens on
    */
   public String getAV5Multicast() {
      return prefs.get(AV5_MULTICAST.getPropertyName(), AV5_MULTICAST.defaultValue);      
   }

   /*
    * return int that indicates the port for the ImageServer to listen on
    */
   public int getImageServerPort() {
      return Integer.parseInt(prefs.get(IMAGE_SERVER_PORT.getPropertyName(), IMAGE_SERVER_PORT.defaultValue));      
   }
   
   /*
    * Returns if should use full screen monitor aspect ratio
    */
   public boolean getUseFullscreenMonitorAspect() {
      return Boolean.parseBoolean(prefs.get(USE_FULLSCREEN_MONITOR_ASPECT.getPropertyName(), USE_FULLSCREEN_MONITOR_ASPECT.defaultValue));
   }
   
   /*
    * Returns if cameras should be shown on launch
    */
   public boolean getShowCamerasOnLaunch() {
      return Boolean.parseBoolean(prefs.get(SHOW_CAMERAS_ON_LAUNCH.getPropertyName(), SHOW_CAMERAS_ON_LAUNCH.defaultValue));
   }
   
   /*
    * Prefer to set the return value to JButton here
    * so that we are confident that all buttons in studio look the same
    * and the same settings are applied.
    */
   public JideButton getDefaultToolbarButton(String text, String name, String tooltip, ImageIcon ii, String action,
         ActionListener listener) {

      JideButton jbtn	 = new JideButton(ii);
      jbtn.setText(text);
      jbtn.setName(name);
      jbtn.setEnabled(true);
      jbtn.setActionCommand(action);
      jbtn.addActionListener(listener);
      jbtn.setToolTipText(tooltip);

      jbtn.setButtonStyle(1);

      jbtn.setMinimumSize(buttonSize);
      jbtn.setPreferredSize(buttonSize);
      jbtn.setMaximumSize(maxButtonSize);

      return jbtn;
   }

   /*
    * slim buttons for drawable action bar
    */
   public JideButton getDrawingButton(String name, String tooltip, ImageIcon ii, String action,
         ActionListener listener) {

      JideButton jbtn	 = new JideButton(ii);
      jbtn.setName(name);
      jbtn.setEnabled(true);
      jbtn.setActionCommand(action);
      jbtn.addActionListener(listener);
      jbtn.setToolTipText(tooltip);

      jbtn.setButtonStyle(1);

      jbtn.setMinimumSize(drawButtonSize);
      jbtn.setPreferredSize(drawButtonSize);
      jbtn.setMaximumSize(drawButtonSize);

      return jbtn;
   }

   /*
    * Prefer to set the return value to JButton here
    * so that we are confident that all buttons in studio look the same
    * and the same settings are applied.
    */
   public JideSplitButton getDefaultSplitButton(String text, String name, String tooltip, ImageIcon ii, String action,
         ActionListener listener) {

      JideSplitButton	jsb	 = new JideSplitButton();
      jsb.setText(text);
      jsb.setName(name);
      jsb.setButtonStyle(1);

      jsb.setEnabled(true);
      jsb.setIcon(ii);

      jsb.setMinimumSize(buttonSize);
      jsb.setPreferredSize(buttonSize);
      jsb.setMaximumSize(maxButtonSize);

      jsb.setActionCommand(action);  
      jsb.addActionListener(listener);

      jsb.setToolTipText(tooltip);
      jsb.setAlwaysDropdown(true);
      jsb.setPreferredSize(buttonSize);
      jsb.setMaximumSize(maxButtonSize);

      return jsb;
   }

   public String getVersion() {
      return  get(VERSION);
   }

   /*
    * set the the current Locale value into preferences.
    */
   public void setLocale(Locale newLoc) {
      prefs.put(LOCALE_DEFAULT.getPropertyName(),newLoc.toString());
      try {
         prefs.flush();
      } catch (Exception e) {
      }
      Locale.setDefault(newLoc);
   }

   /*
    * set the boolean value for whether or not the image server is active in preferences
    */
   public void setImageServerActive(boolean value) {
      prefs.put(IMAGE_SERVER_ACTIVE.getPropertyName(), Boolean.toString(value));
      try {
         prefs.flush();
      } catch (Exception e) {
      }
   }

   /*
    * set the boolean value for whether or not the image server is saying encryption is required
    */
   public void setRequireEncryption(boolean value) {
      prefs.put(IMAGE_SERVER_ENCRYPTION.getPropertyName(), Boolean.toString(value));
      try {
         prefs.flush();
      } catch (Exception e) {
      }
   }

   /*
    * set the String value for the port that SimpleAV5Display listens on
    */
   public void setAV5Port(String value) {
      prefs.put(AV5_SERVER_PORT.getPropertyName(), value);
      try {
         prefs.flush();
      } catch (Exception e) {
      }
   }    

   /*
    * set the String value for the multicast address that SimpleAV5Display listens on
    */
   public void setAV5Multicast(String value) {
      prefs.put(AV5_MULTICAST.getPropertyName(), value);
      try {
         prefs.flush();
      } catch (Exception e) {
      }
   }    


   /*
    * set the int value for the port that the image server is listening on
    */
   public void setImageServerPort(int value) {
      prefs.put(IMAGE_SERVER_PORT.getPropertyName(), Integer.toString(value));
      try {
         prefs.flush();
      } catch (Exception e) {
      }
   }

   /*
    * set the boolean value for whether or not to use the full screen monitor aspect ratio
    */
   public void setUseFullscreenMonitorAspect(boolean value) {
      prefs.put(USE_FULLSCREEN_MONITOR_ASPECT.getPropertyName(), Boolean.toString(value));
      try {
         prefs.flush();
      } catch (Exception e) {
      }
   }
   
   public void setShowCamerasOnLaunch(boolean value) {
      prefs.put(SHOW_CAMERAS_ON_LAUNCH.getPropertyName(), Boolean.toString(value));
      try {
         prefs.flush();
      } catch (Exception e) {
      }   
   }
   
   /*
    * return a list of available Locales for this application
    */
   public List<Locale> getAvailableLocales() {

      File f = new File(shellScriptPath + File.separatorChar + intlLoc);
      List<Locale> availLocales;
      if (f.exists()) {
         availLocales = loadFromFile(f);
      } else {
         logger.warn("Implement loading from jar");
         availLocales = new ArrayList<>();
      }

      //Ensure that our default is in the list      
      if (!availLocales.contains(Locale.US)) {
         availLocales.add(Locale.US);
      }

      return Collections.unmodifiableList(availLocales);
   }

   /*
    * build the list from parsing the file names in the directory
    */
   private List<Locale> loadFromFile(File f) {

      List<Locale> locales = new ArrayList<>();

      for (File file : f.listFiles()) {
         String name = file.getName();
         if (file.isFile() && name.toLowerCase().endsWith(".properties")) {
            String[] parts = name.substring(0, name.length() - ".properties".length()).split("_",2);
            if (parts.length == 2 && parts[0].equalsIgnoreCase("AV4")) {
               Locale locale = toLocale(parts[1]);
               if(locale != null){
                  locales.add(locale); 
               }
            }
         }
      }

      return locales;
   }

   /*
    * build the list from parsing the properties file name in the  jar.
    */
   private Locale[] loadFromJar() {
      throw new UnsupportedOperationException();
   }

   /*
    * convert the String name of the Locale into a Locale object
    * if it is in a format that we aren't expecting, return null
    */
   private Locale toLocale(String locale) {

      String[] sp = locale.split("_",3);
      switch(sp.length){
         case 1:
            return new Locale(sp[0]);
         case 2:
            return new Locale(sp[0],sp[1]);
         case 3:
            return new Locale(sp[0],sp[1],sp[2]);
         default:
            logger.error("The following locale is an invalid format: " + sp);
            return null;
      }
   }

   /*
    * retrieve the current instance
    */
   public static AV4Service getInstance() {
      return INSTANCE;
   }

   private class IconCache {

      final HashMap<String,SoftReference<ImageIcon>> cache = new HashMap<>();

      public ImageIcon get(String name, String size) {

         ImageIcon icon = lookup(name);

         if (icon == null) {
            synchronized (cache) {
               icon = lookup(name);
               if (icon == null) {
                  icon = loadIcon(name, size);
                  cache.put(name,new SoftReference<>(icon));
               }
            }
         }
         return icon;
      }

      private ImageIcon lookup(String name) {
         SoftReference<ImageIcon> ref = cache.get(name);
         return ref != null ? ref.get() : null;
      }

      public void flush(){
         synchronized (cache) {
            cache.clear();
         }
      }
   }

   public boolean IsAdministrator() {
      return isAdministrator;
   }

   // return the SAM Animation executable file for this OS
   public static String getSamAnimation() {
      String retval = "";
      if (OS.current() == OS.WINDOWS) {
         retval = System.getenv("ProgramFiles(x86)") + "\\SAM Animation\\Sam Animation Win32.exe";
         if (!(new File(retval)).exists()) {
            retval = System.getenv("ProgramFiles") + "\\SAM Animation\\Sam Animation Win32.exe";
         }
         if (!(new File(retval)).exists()) {
            retval = "";
         }
      } else {
         if (OS.current() == OS.MAC) {
            retval = FindSAMAnimationMac((System.getProperty("user.home") + "/Desktop"));
            if (retval.equalsIgnoreCase("")) {
               retval = FindSAMAnimationMac ("/Applications");
            }
         } else {
            retval = "";
         }
      }
      return retval;
   }

   // helper for getSAMAnimation.  
   // searches a directory for SAM Animation.app
   // and uses the last one.
   protected static String FindSAMAnimationMac(String sApplications) {
      String retval = "";
      File fApplications = new File(sApplications);
      String sSamFolders[] = fApplications.list();
      Arrays.sort (sSamFolders);
      
      for (int i=0; i < sSamFolders.length; i++) {
         String sFolder = sSamFolders[i].toLowerCase();
         if (sFolder.toLowerCase().contains("sam animation")) {
            if (sFolder.endsWith(".app")) {
               retval = sApplications + "/" + sSamFolders[i];
            }
         }
      }
      return retval;
   }
   

   // return the top level program files directory
   public static String getProgramFiles() {
      String retval;
      if (OS.current() == OS.WINDOWS) {
         retval = System.getenv("ProgramFiles(x86)");
         if (retval == null) {
            retval = System.getenv("ProgramFiles");
         }
         if (retval == null) {
            retval = "";
         }
      } else if (OS.current() == OS.MAC) {
         retval = "/Applications";
      } else {
         retval = "";
      }
      return retval;
   }

	// keep track of whether or not the AV5 Server is running
	public static boolean getAV5ServerRunning() {
		return AV5ServerRunning;
	}
	public static void setAV5ServerRunning(boolean flag) {
		AV5ServerRunning = flag;
	}

	// store reference to the AV5 Server process
	public static Process getAV5Process() {
		return AV5ServerProcess;
	}
	public static void setAV5Process(Process p) {
		AV5ServerProcess = p;
	}

   // keep track of the single session key for this connection
   public void setAV5SessionKey(String s) {
      AV5SessionKey = s;
   }
   public String getAV5SessionKey() {
      return AV5SessionKey;
   }
   
   // keep track of server name we are connected to
   public void setAV5ServerName(String s) {
      AV5ServerName = s;
   }
   public String getAV5ServerName() {
      return AV5ServerName;
   }
   
   
}
