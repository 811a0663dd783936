package com.ralvirel.util;

import com.ralvirel.av4.system.OS;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utils {

    static final Logger logger = LoggerFactory.getLogger(Utils.class);
    
    public static void returnFocusToParent(Component c) {
        // JDialogs don't always return focus to the parent JFrame when they are disposed on a Mac
        // so we need to help them along.
        if(OS.current().equals(OS.MAC)) {
            if (c instanceof JDialog) {
                JDialog jd = (JDialog) c;
                if (jd.getOwner() instanceof JFrame) {
                    JFrame jf = (JFrame) jd.getOwner();
                    jf.requestFocus();
                }
            }
            else if(c instanceof JFileChooser) {
                JFileChooser jfc = (JFileChooser) c;
                if (jfc.getParent() instanceof JFrame) {
                    JFrame jf = (JFrame) jfc.getParent();
                    jf.requestFocus();
                }
            }
            else if(c instanceof JFrame) {
                JFrame jf = (JFrame) c;
                jf.requestFocus();
            }
        }
    }
   
   /**
    * the class loader for new jars may not be the system class loader, therefore
    * getResource() may return null - in this case we must access the resource via
    * the given class loader
    *
    * @param class of which the file needed to be located
    * @param boolean - if true, then the jar's path is trimmed to the containing dir
    * @return the path to the folder, where the ZIP/JAR or class-folder resides that contains the given class - on error null
    */
   private static File getClsLoc (Class cls, boolean trmjar)

   {

       // get the class-loader of the given class

       ClassLoader cl = null;

       if ((cl = cls.getClassLoader ()) == null)

       {

           // when the class-loader given is null, then it's the bootstrap

           // class-loader, for which we have to use the system class loader instead

           cl = ClassLoader.getSystemClassLoader ();

       }



       URL uo = null;

       // find our class resource (with ".class" at the end)

       if ((uo = cl.getResource (cls.getName ().replace ('.', '/') + ".class")) == null)

       {

           return (null);

       }



       // convert URL to string

       String ef = uo.toExternalForm ();



       String lc = ef.toLowerCase ();

       while (lc.startsWith ("jar:") || lc.startsWith ("file:/"))

       {

           if (lc.startsWith ("jar:"))

           {

               if (lc.indexOf ("!/") != -1)

               {

                   ef = ef.substring ("jar:".length (),ef.indexOf ("!/"));

               }

               else // we have no jar specifier "!/" at the end, thus we simply remove the "jar:" at the beginning

               {

                   ef = ef.substring ("jar:".length ());

               }

           }

           if (lc.startsWith ("file:/"))

           {

               ef = ef.substring ("file:/".length ());

               if (ef.startsWith ("/") == false)

               {

                   ef = "/" + ef;

               }

               while (ef.length () > 1 && ef.charAt (1) == '/')

               {

                   ef = ef.substring (1);

               }

           }

           lc = ef.toLowerCase ();

       }



       //get rid of the class.package name


       String className = cls.getName();
       String classPath = className.replace(".", "/");
       ef = ef.replace(classPath + ".class", "");

       File rf = new File(ef);
       
       if (lc.endsWith (".class") || (trmjar && lc.endsWith (".jar")) )

       {

           rf = rf.getParentFile (); // return the parent of the class or jar-file

       }

       // get the absolute path
       if(rf.exists() == true) rf = rf.getAbsoluteFile();  // returns the absolute path of the link from the root

       logger.debug("Utils curr loc file: " + rf.getAbsolutePath());
       return (rf);

   }   

   public static String getClassLocationAbsolutePath(Class cls, boolean trmjar) {
       File f = getClsLoc(cls, trmjar);
       return f.getAbsolutePath().replace("%20", " ");
   }

   public static File getClassLocation(Class cls, boolean trmjar) {
       return getClsLoc(cls, trmjar);
   }
   
   public static boolean isExtensionSVG(File file) {
    String fileExt = getExtension(file);
    fileExt = "." + fileExt;
    if( fileExt.equalsIgnoreCase(".svg") ||
            fileExt.equalsIgnoreCase(".svgz")) {
        return true;
    }
    return false;

    }

   /**
    * Computes the maximum value in an array of integers; it doesn't make 
    * assumptions about whether the input array is sorted or not.
    * @param numbers - array of integers
    * @return maximum int value
    */
   public static int getMaxValue( int [ ] numbers )
   {
       int maxValue = numbers[0];
       for(int i=1;i < numbers.length;i++)
       {
           if(numbers[i] > maxValue)
           {
               maxValue = numbers[i];
           }
       }
       return maxValue;
   }
   
   /**
    * Computes the minimum value in an array of integers; it doesn't make 
    * assumptions about whether the input array is sorted or not.
    * @param numbers - array of integers
    * @return minimum int value
    */
   public static int getMinValue( int [ ] numbers )
   {
       int minValue = numbers[0];
       for(int i=1;i < numbers.length;i++)
       {
           if(numbers[i] < minValue)
           {
               minValue = numbers[i];
           }
       }
       return minValue;
   }
   
    public static String getExtension(File f) {
            String ext = null;
            String s = f.getName();
            int i = s.lastIndexOf('.');

            if (i > 0 &&  i < s.length() - 1) {
                ext = s.substring(i+1).toLowerCase();
            }
            return ext;
        }
}
