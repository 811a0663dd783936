/*
 * Drives the Windows capture device behind a VideoDevice: it opens the driver's property page,
 * lists the physical type names of crossbar input and output pins, and routes a crossbar input to
 * the decoder output. Device lookup rebuilds the static dcdi and pins fields, and through
 * getCaptureDevice also dataSource, so each call replaces what the previous call left there. Each
 * method that connects a data source disconnects it again before returning, whether the work
 * succeeded or raised an IOException. Errors are printed, not thrown to the caller.
 */
package com.beltario.jmds;

import com.ralvirel.av4.system.OS;
import com.ralvirel.video.VideoDevice;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WindowsCameraUtils provides access to the Windows capture device, its
 * crossbar and its property page.
 */
public class WindowsCameraUtils {
	
	static final Logger logger = LoggerFactory.getLogger(WindowsCameraUtils.class);
  
    /**
     * Shared by all methods and overwritten on each device lookup; they describe only the device
     * of the most recent call.
     */
    private static DSCaptureDeviceInfo dcdi;
    private static DSCapturePin[] pins;
    private static DSDataSource dataSource;

    /**
     * Acts only on Windows and only when a capture pin was resolved; the finally block disconnects
     * the device even if connect or the property page throws an IOException.
     */
    public static void showWindowsDriverSettings(VideoDevice dev, Component parent) {
    	if (OS.current().equals(OS.WINDOWS) && getCaptureDevice(dev)) {
            // Bring up the OLE property page dialog.
            try {
                // Connect to device.
                dataSource.connect();

                // Get OLE property page and bring up modal dialog.
                logger.debug("Getting OLE property page for camera...");
                dataSource.getPropertyPage(parent);

            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                dataSource.disconnect();
            }
        }
    }

    /**
     * Wraps the first pin whose capture device is non-null with a non-empty device path, otherwise
     * pin 0. For pins [A with path "", B with path "usb1"], B is chosen; if neither has a path, A
     * is used.
     */
    private static boolean getCaptureDevice(VideoDevice dev) {
        dcdi = new DSCaptureDeviceInfo(dev.getDeviceID(), dev.getDeviceName());
        pins = dcdi.getPins();
        for (int pinNum = 0; pinNum < pins.length; pinNum++) {
            if (pins[pinNum].getCaptureDevice() != null && !pins[pinNum].getCaptureDevice().getDevicePath().equals("")) {
                dataSource = new DSDataSource(pins[pinNum]);
                return true;
            }
        }
        // this is to try something if the loop above didn't find a capture
        // pin.
        dataSource = new DSDataSource(pins[0]);
        System.out.println("using pin 0 as default for video source");
        return dataSource != null;
    }
    
    /**
     * Same pin selection as getCaptureDevice, but it returns the pin itself and leaves dataSource
     * untouched.
     */
    public static DSCapturePin getCapturePin(VideoDevice dev) {
        dcdi = new DSCaptureDeviceInfo(dev.getDeviceID(), dev.getDeviceName());
        pins = dcdi.getPins();
        for (int pinNum = 0; pinNum < pins.length; pinNum++) {        	
            if (pins[pinNum].getCaptureDevice() != null && !pins[pinNum].getCaptureDevice().getDevicePath().equals("")) {
                return pins[pinNum];
            }
        }
        // this is to try something if the loop above didn't find a capture
        // pin.
        System.out.println("using pin 0 as default for video source");
        return pins[0];
    }    

    public static ArrayList<String> getVideoInputs(VideoDevice dev) {
        ArrayList<String> inputsList = new ArrayList<String>();
        // Called to refresh dcdi; pin 0 of the re-read pins is then used, not the pin
        // getCaptureDevice chose.
        getCaptureDevice(dev);
        DSCapturePin[] pins = dcdi.getPins();
        // This local data source shadows the static field, so the shared dataSource is not the one
        // connected here.
        DSDataSource dataSource = new DSDataSource(pins[0]);
        try {
            dataSource.connect();
            if (dataSource.hasCrossBar()) {
                System.out.println("      Crossbar found.");

                DSCrossBar crossBar = dataSource.getCrossBar();

                DSInputCrossBarPin[] inputPins = crossBar.getInputPins();
                for (int cbInputPinNum = 0; cbInputPinNum < inputPins.length; cbInputPinNum++) {
                    System.out.println("      Crossbar Input Pin #" + cbInputPinNum + ": " + inputPins[cbInputPinNum]);
                    inputsList.add(inputPins[cbInputPinNum].getPhysicalTypeName());
                }

                dataSource.disconnect();
                return inputsList;
            }
            
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        dataSource.disconnect();
        return inputsList;
    }

    public static ArrayList<String> getVideoOutputs(VideoDevice dev) {
        ArrayList<String> outputsList = new ArrayList<String>();
        // Unlike getVideoInputs, this uses the shared dataSource, which wraps the pin chosen by
        // getCaptureDevice.
        getCaptureDevice(dev);
        try {
            dataSource.connect();
            if (dataSource.hasCrossBar()) {
                System.out.println("      Crossbar found.");

                DSCrossBar crossBar = dataSource.getCrossBar();

                crossBar.getInputPins();

                DSOutputCrossBarPin[] outputPins = crossBar.getOutputPins();
                for (int cbOutputPinNum = 0; cbOutputPinNum < outputPins.length; cbOutputPinNum++) {
                    System.out.println("      Crossbar Output Pin #" + cbOutputPinNum + ": " + outputPins[cbOutputPinNum]);
                    outputsList.add(outputPins[cbOutputPinNum].getPhysicalTypeName());
                }
                dataSource.disconnect();
                return outputsList;
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        dataSource.disconnect();
        return outputsList;
    }

    /**
     * Routes one crossbar input to the output pin of physical type 12. Input text containing
     * "composite" in any case selects type 2 and anything else type 3, so "Composite Video" gives
     * 2, while "S-Video" or "Tuner" gives 3. Without a crossbar nothing is routed.
     */
    public static void setCrossbar(VideoDevice dev, String input) {

        if (getCaptureDevice(dev)) {
            try {
                // Connect to device.
                dataSource.connect();
                if (dataSource.hasCrossBar()) {
                    // get crossbar
                    DSCrossBar crossBar = dataSource.getCrossBar();

                    // get inputpin: 2 is composite video, 3 is S-Video
                    int in = input.toLowerCase().contains("composite") ? 2 : 3;
                    DSInputCrossBarPin inputPin = crossBar.getInputPinWithPhysicalType(in);

                    // get outputpin for the video decoder (physical type 12)
                    DSOutputCrossBarPin outputPin = crossBar.getOutputPinWithPhysicalType(12);

                    // route it
                    outputPin.routeTo(inputPin);

                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Throwable t) {
                // No error from the crossbar lookup or the routing leaves this method; it is
                // printed, and the device is still disconnected in finally.
                t.printStackTrace();
            } finally {
                dataSource.disconnect();
            }
        }
    }

    public static void main(final String[] args) {
        

    }

}
