package com.ralvirel.av4.settings;

import java.lang.reflect.InvocationTargetException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class initializes AV4 settings on preferences backing store for specific
 * UVC camera device depending on device PID (product id). Use before running
 * the next command to initialize settings for uvc camera with product id 2333:
 *
 * SettingsInit pid=pid_2333 brightness=1.0 contrast=1.0 saturation=0.2
 *
 */
public class SettingsInit {

    private static Preferences prefs = null;
    private static final String BACKING_STORE_AVAIL = "BackingStoreAvail";
    /**
    * Image parameters.
    */
    private static double brightness = 0.18;
    private static double contrast = 0.14;
    private static double saturation = -0.16;
    
    /**
     * Camera parameters
     */
    private static int focus = 91;
    private static int iris = 300;
    private static Boolean autofocus = true;
    private static Boolean autoiris = true;  
    
    /**
     * Product ID current video capture device used. 
     */
    private static String pid = "pid_2777";
    
    private static boolean backingStoreAvailable() {
        boolean busy;
        try {
            busy = prefs.getBoolean(BACKING_STORE_AVAIL, false);
            prefs.putBoolean(BACKING_STORE_AVAIL, !busy);
            prefs.flush();
        } catch (BackingStoreException ex) {
            return false;
        }
        return true;
    }
    
    /**
     * Put specified settings into preferences backing store.
     */
    private static void updatePreferences()
    {
        // Initialize color balance settings. 
        prefs = Preferences.userNodeForPackage(ColorBalancerPanel.class);
        if (backingStoreAvailable()){
            prefs.putDouble(pid + "_brightness", brightness);
            prefs.putDouble(pid + "_contrast", contrast);
            prefs.putDouble(pid + "_saturation", saturation);
        }
        
        // Initialize camera settings.
        prefs = Preferences.userNodeForPackage(FocusPanel.class);
        if (backingStoreAvailable()){
            prefs.putInt(pid + "_focus", focus);
            prefs.putInt(pid + "_iris", iris);
            prefs.putBoolean(pid + "_autofocus", autofocus);
            prefs.putBoolean(pid + "_autoiris", autoiris);
        }      
    }   
    
    /**
     * <pre>
     * Extract user defined value of double type from argument string.
     * Extracts value for argument defined in such form: "argument=value". 
     * For example: 
     *      double value = parseArg("pan=1023.0", 0); 
     * Method returns value of type double if argument string correct, defaultvalue in other case.
     * @param currentarg string of argument to extract value from.
     * @param defaultvalue value to return if there is no data in string or if string parsing fails.
     * @return value extracted from argument string or defaultvalue.
     * </pre> 
     */
    private static double parseArg(String currentarg, double defaultvalue)
    {
        String [] args = currentarg.split("=");
        if (args.length >= 2)
        {
            double res;
            try{
                res = Double.parseDouble(args[1]);
            } 
            catch (NumberFormatException e){
                return defaultvalue;
            }
            return res; 
        } else
            return defaultvalue;
    }
    
    /**
     * <pre>
     * Extract user defined value of string type from argument string.
     * Extracts value for argument defined in such form: "argument=value". 
     * For example: 
     *      String value = parseArg("pan=pid_2333", ""); 
     * Method returns value of type String if argument string correct, defaultvalue in other case.
     * @param currentarg string of argument to extract value from.
     * @param defaultvalue value to return if there is no data in string or if string parsing fails.
     * @return value extracted from argument string or defaultvalue.
     * </pre> 
     */
    private static String parseArg(String currentarg, String defaultvalue)
    {
        String [] args = currentarg.split("=");
        if (args.length >= 2)
        {
            return args[1];
        } else
            return defaultvalue;
    }
    
    /**
     * <pre>
     * Extract user defined value of int type from argument string.
     * Extracts value for argument defined in such form: "argument=value". 
     * For example: 
     *      int value = parseArg("pan=1023", 0); 
     * Method returns value of type int if argument string correct, defaultvalue in other case.
     * @param currentarg string of argument to extract value from.
     * @param defaultvalue value to return if there is no data in string or if string parsing fails.
     * @return value extracted from argument string or defaultvalue.
     * </pre> 
     */
    private static int parseArg(String currentarg, int defaultvalue)
    {
        String [] args = currentarg.split("=");
        if (args.length >= 2)
        {
            int res;
            try{
                res = Integer.parseInt(args[1]);
            } 
            catch (NumberFormatException e){
                return defaultvalue;
            }
            return res; 
        } else
            return defaultvalue;
    }
    
   /**
     * <pre>
     * Extract user defined value of boolean type from argument string.
     * Extracts value for argument defined in such form: "argument=value". 
     * For example: 
     *      Boolean value = parseArg("pan=true", false); 
     * Method returns value of type Boolean if argument string correct, defaultvalue in other case.
     * @param currentarg string of argument to extract value from.
     * @param defaultvalue value to return if there is no data in string or if string parsing fails.
     * @return value extracted from argument string or defaultvalue.
     * </pre> 
     */
    private static Boolean parseArg(String currentarg, Boolean defaultvalue)
    {
        String [] args = currentarg.split("=");
        if (args.length >= 2)
        {
            return Boolean.parseBoolean(args[1]);
        } else
            return defaultvalue;
    }

    /**
     * Initializes AV4 settings on preferences backing store for specific
     * UVC camera device depending on device PID (product id). Use these 
     * command line argument to initialize settings for uvc camera with 
     * product id 2333:
     * 
     * SettingsInit pid=pid_2333 brightness=1.0 contrast=1.0 saturation=0.2
     * 
     * @param args PID(Product ID) and all possible AV4 settings.
     */
    public static void main(String[] args) throws InterruptedException, InvocationTargetException 
    {
        // parse arguments, extract user defined values.
        for(int i=0;i<args.length;i++)                  
        {                                             
           String currentarg = args[i].toLowerCase(); 

           if(currentarg.startsWith("pid="))
               pid = parseArg(currentarg, pid);  
           
            if(currentarg.startsWith("brightness="))
                brightness = parseArg(currentarg, brightness);  

            if(currentarg.startsWith("contrast="))
                contrast = parseArg(currentarg, contrast);

            if(currentarg.startsWith("saturation="))
                saturation = parseArg(currentarg, saturation);

            if(currentarg.startsWith("focus="))
                focus = parseArg(currentarg, focus);

            if(currentarg.startsWith("iris="))
                iris = parseArg(currentarg, iris);

           if(currentarg.startsWith("autofocus="))
                autofocus = parseArg(currentarg, autofocus);
           
           if(currentarg.startsWith("autoiris="))
                autoiris = parseArg(currentarg, autoiris);
        } 
        
        // update settings preferences backing store. 
        updatePreferences();
    }

}
