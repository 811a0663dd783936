package com.ralvirel.video;

import com.ralvirel.av4.system.OS;
import com.ralvirel.gst.caps.VideoColorspace;
import com.ralvirel.util.CameraUtils;
import com.lti.civil.CaptureDeviceInfo;
import com.lti.civil.CaptureException;
import com.lti.civil.CaptureStream;
import com.lti.civil.CaptureSystem;
import com.lti.civil.CaptureSystemFactory;
import com.lti.civil.DefaultCaptureSystemFactorySingleton;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.Structure;
import org.gstreamer.interfaces.Property;
import org.gstreamer.interfaces.PropertyProbe;
import org.gstreamer.lowlevel.GValueAPI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoDeviceFactory {
    
    static final Logger logger = LoggerFactory.getLogger(VideoDeviceFactory.class);
    
    private static final String  OSXVIDEOSRC = "qtkitvideosrc";
    private static final Object MUTEX = new Object();
    
    private static boolean INITD = false;
    
    private VideoDeviceFactory() {}
    
    private static VideoDevice buildDevice(CaptureSystem system, CaptureDeviceInfo info) throws CaptureException {
        CaptureStream stream = system.openCaptureDeviceStream(info.getDeviceID());
        
        try {
            return new VideoDevice(info, stream.enumVideoFormats());
        }
        finally {  
            stream.dispose();
        }
    }
    
    private static CaptureSystem init() throws CaptureException {
        CaptureSystemFactory factory = DefaultCaptureSystemFactorySingleton.instance();
        
        CaptureSystem system = factory.createCaptureSystem();
        
        synchronized(MUTEX) {
            if(!INITD){
                system.init();
                INITD=true;
            }
        }
        
        return system;
    }

    /**
     * On the mac this is easy -- enumerate all devices the QuickTime Kit video source has access to
     * and all of their formats.
     * 
     * TODO: There is a massive amount of overlap between the Mac and Linux/Windows implementations
     * of this functionality. Consider creating an abstract base-class and a couple of implementations. 
     *
     * @return the devices found (empty unless a KAV camera is present), or null if the probed values can't be read
     */
    private  static List<VideoDevice> enumerateMacVideoDevices() {
        List<VideoDevice> devices = new ArrayList<VideoDevice>();
        boolean hasKAV = false;

        Element videoSource = ElementFactory.make(OSXVIDEOSRC, "Source");
        PropertyProbe probe = PropertyProbe.wrap(videoSource);
        if(probe != null) {
            Property property = probe.getProperty("devices");
            if(property != null) {
                // Probe the "devices" property; each value is a device structure with its "inputs".
                Pointer ptr = probe.getInstance().gst_property_probe_probe_and_get_values( probe, property.getSpec() );

                if ( ptr == null )
                {
                    return devices;
                }
                GValueAPI.GValueArray valueArray = null;
                try
                {
                    valueArray = new GValueAPI.GValueArray( ptr );
                }
                catch ( NullPointerException ex )
                {
                    return null;
                }
                if ( valueArray != null )
                {
                    // first pass: is any KAV camera attached?
                    for ( GValueAPI.GValue v : valueArray.values )
                    {
                        if ( v != null )
                        {
                            Structure devStruct = Structure.objectFor( v.data[0].v_pointer, true,
                                    false );
                            GValueAPI.GValue inputs = devStruct.getValue("inputs");
                            Structure multipleInputDevices = Structure.objectFor(inputs.data[0].v_pointer, true, false);
                                for (int i=0; i<Structure.get_n_fields(multipleInputDevices); i++)
                                {
                                    GValueAPI.GValue input = multipleInputDevices.getValue("" + i);
                                    Structure inputStruct = Structure.objectFor(input.data[0].v_pointer, true, false);
                                    if(inputStruct == null)
                                    {
                                        continue;
                                    }
                                    // lets look at the inputStruct;
                                    if(CameraUtils.isKAV((inputStruct.getString( "vid" )).toUpperCase()+(inputStruct.getString( "pid" )).toUpperCase()))
                                    {
                                        hasKAV=true;
                                    }
                                }
                        } // end if (v != null)
                    } // end for thru all of the value arrays.

                    // second pass: collect the devices, only when a KAV camera is attached
                    if ( hasKAV)
                    {
                        for ( GValueAPI.GValue v : valueArray.values )
                        {
                            if ( v != null )
                            {
                                Structure devStruct = Structure.objectFor( v.data[0].v_pointer, true,
                                        true );
                                GValueAPI.GValue inputs = devStruct.getValue("inputs");
                                Structure multipleInputDevices = Structure.objectFor(inputs.data[0].v_pointer, true, false);
                                for (int i=0; i<Structure.get_n_fields(multipleInputDevices); i++)
                                {
                                    GValueAPI.GValue input = multipleInputDevices.getValue("" + i);
                                    Structure inputStruct = Structure.objectFor(input.data[0].v_pointer, true, false);
                                    if(inputStruct == null)
                                    {
                                        continue;
                                    }

                                    // lets look at the inputStruct;
                                    // this should have unique id, and resolutions.
                                    String strInputStruct = inputStruct.toString();

                                    logger.info("********************");
                                    logger.info(strInputStruct);
                                    logger.info("********************\n\n");

                                    List<VideoFormat> formatsList = new ArrayList<VideoFormat>();
                                    // get the formats structure from inputStruct.
                                    GValueAPI.GValue fmts = inputStruct.getValue("format");
                                    Structure formats = Structure.objectFor(fmts.data[0].v_pointer, true, false);

                                    for(int j=0; j<Structure.get_n_fields(formats); j++)
                                    {
                                        // known KAV cameras come from a predefined device keyed by vid+pid
                                        if(CameraUtils.getKAVOSXCameras.containsKey((inputStruct.getString( "vid" ).toUpperCase()+inputStruct.getString( "pid" ).toUpperCase())))
                                        {
                                            VideoDevice vd =CameraUtils.getKAVOSXCameras.get(inputStruct.getString( "vid" ).toUpperCase()+inputStruct.getString( "pid" ).toUpperCase());
                                            vd.setDeviceID( inputStruct.getString( "id" ) );
                                            vd.setMACUSBKEY((inputStruct.getString( "vid" )).toUpperCase()+(inputStruct.getString( "pid" )).toUpperCase());

                                            // default format is defined by VideoDevice class. at least for KAV cams.

                                            vd.setKAV( true );
                                            if(!devices.contains( vd ))
                                            {
                                                devices.add( vd );
                                                System.out.println("KAV cam - "+vd.getDeviceName()  );
                                            }
                                        } // end if we have a known kav cam from vid/pid
                                        else
                                        {
                                            VideoFormat vf = new VideoFormat( VideoColorspace.YUV.toString(), formats.getInteger( "width" ), formats.getInteger( "height" ) );
                                            if(! formatsList.contains( vf )  )
                                            {
                                                formatsList.add( vf );
                                            }

                                            VideoDevice vd =new VideoDevice(inputStruct.getString( "id" ), inputStruct.getString( "name" ), formatsList );
                                            vd.setKAV( false );

                                            if(!devices.contains( vd ))
                                            {
                                                devices.add( vd );
                                            }
                                            else
                                            {
                                                // this copy holds every format read so far
                                                devices.set( devices.indexOf( vd ), vd );
                                            }

                                            System.out.println("Unknown cam - "+vd.getDeviceName()  );
                                        }
                                    } // end for all formats for a device.
                                } // end get all available resolutions for a device from system
                            } // end if (v != null)
                        } // end for each element in the devices Array Iterator.
                    } // end if hasKAV
                } // if there's a value array valid retval.
            } // if there's a devices property listing in the system
        } // if a probe instance was able to be created on this platform.
        return devices;
    }

    public static boolean KAVCamera(String sId)
    {
        String [] pidSrc = {"pid_2573", "pid_2750", "pid_2760","pid_2761","pid_2776","pid_2777",
                            "pid_2860","pid_2861","pid_7890", "pid_2771", "pid_2772", "pid_364f",
                            "vid_249d&pid_c103",
                            "vid_249d&pid_c301",
                            "vid_249d&pid_c201",
                            "vid_249d&pid_0113",
                            "vid_249d&pid_0211",
                            "vid_249d&pid_0123",
                            "vid_249d&pid_0221",
                            "vid_249d&pid_0133",
                            "vid_249d&pid_0231"};

        boolean retval = false;
        for(int i=pidSrc.length-1; i>=0;--i )
        {
            if(sId.contains( pidSrc[i] ))
            {
                retval = true;
            }
        }
        return retval;
    }
    
    public static List<VideoDevice> enumerateVideoDevices() {
        if(OS.current().equals(OS.MAC)) {
            return enumerateMacVideoDevices();
        }
        
        CaptureSystem system = null;
        
        try {
            system = init();
            List<CaptureDeviceInfo> infos = system.getCaptureDeviceInfoList();
            List<VideoDevice> devices = new ArrayList<VideoDevice>();

            // devices are only listed when a KAV camera is attached
            boolean hasKAV = false;
            for (CaptureDeviceInfo info : infos) {
                if(KAVCamera(info.getDeviceID()))
                {
                    hasKAV = true;
                }
            }

            if(hasKAV)
            {
                for (CaptureDeviceInfo info : infos) {
                    System.out.println("Device ID: " + info.getDeviceID());
                    System.out.println("Description: " + info.getDescription());

                    VideoDevice device = null;
                    try {
                        if( OS.current() != OS.LINUX)    // formats are not queried on linux
                        {
                            device = buildDevice(system, info);
                            if(KAVCamera( info.getDeviceID() ))
                            {
                                device.setKAV( true );
                            }
                        }
                    } catch (CaptureException e) {
                        logger.error("Error reading supported capture device formats {}",e);
                    }

                    if (device == null) {
                        logger.info("Unable to determine available formats for device {}, assuming default of 640x480", info.getDeviceID());
                        device = new VideoDevice(info.getDeviceID(), info.getDescription(), Collections.singletonList((new VideoFormat(640, 480))));
                        device.setKAV(KAVCamera(info.getDeviceID()));
                    }

                    devices.add(device);
                }
            }
            return devices;
        }
        // Catch any and all exceptions thrown while querying the LTI capture API.
        catch (Exception t) {
            logger.error("Unable to enumerate video devices",t);
            return Collections.emptyList();
        }
        finally {
            try {
                if (system != null) {
                    system.dispose();
                }
            } catch (CaptureException e) {
                logger.warn("LTI threw an exception shutting down",e);
            }
        }
    }
}
