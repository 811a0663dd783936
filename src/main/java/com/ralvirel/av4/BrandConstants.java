/*
 * Holds the about-box texts, the no-camera message, the product-info label and the product URL for
 * one OEM brand, chosen by the BUILDFOR constant. The static block fills every field once in a
 * single switch, so the values stay fixed for the life of the process, and changing brand means
 * changing BUILDFOR and rebuilding. Each MessageProperty gets the same key in every branch; only
 * its second argument differs per brand.
 */
package com.ralvirel.av4;

import com.ralvirel.av4.resource.MessageProperty;

/**
 * BrandConstants defines all brand-specific properties.
 */
public class BrandConstants {
  
  /**
   * The brands the static block knows. A new constant needs its own case, or it falls to the
   * default branch and gets the first brand's texts.
   */
  public enum BRANDS {
      KAV,
      LCT,
      GENEE,
      DUKANE
  }
  
  // define which OEM brand this build is for
  public static final BRANDS BUILDFOR = BRANDS.KAV;
  
  // About Box info
  public static MessageProperty ABT_NAME;
  /**
   * Address lines one to three, then phone and email; the phone and email texts already carry
   * their "Phone:" and "Email:" labels.
   */
  public static MessageProperty ABT_ADDY;
  public static MessageProperty ABT_ADDY2;
  public static MessageProperty ABT_ADDY3;
  public static MessageProperty ABT_PHONE;
  public static MessageProperty ABT_EMAIL;
  /**
   * Every branch gives the same "Version:" label.
   */
  public static MessageProperty ABT_VERSION;
  /**
   * Each brand's text names that brand and asks the user to connect the camera over USB and
   * relaunch.
   */
  public static MessageProperty AV_NO_CAMERAS_FOUND;
  public static MessageProperty KEN_A_VISION_INFO;
  /**
   * A plain String, unlike the other fields, so it has no property key attached.
   */
  public static String URLProductInfo;
  
	static {
		// Runs once during class initialization, before code outside the class can read the
		// fields, so those readers see the assigned values.
		switch (BUILDFOR) {
			// First brand, which is the one BUILDFOR selects.
			case KAV:
		    ABT_NAME     = new MessageProperty("av4.abt.name", "Brand One Optics Co.");
		    ABT_ADDY     = new MessageProperty("av4.abt.address", "100 Example Rd.");
		    ABT_ADDY2    = new MessageProperty("av4.abt.address2", "Springfield, ST 00001");
		    ABT_ADDY3    = new MessageProperty("av4.abt.address3", "USA");
		    ABT_PHONE    = new MessageProperty("av4.abt.phone", "Phone: 555-0101");
		    ABT_EMAIL    = new MessageProperty("av4.abt.email", "Email: info@brand-one.example");
		    ABT_VERSION  = new MessageProperty("av4.abt.version", "Version:");
		    AV_NO_CAMERAS_FOUND = new MessageProperty("av4.no_cameras", "No Brand One cameras are connected. Connect the camera via USB and relaunch Applied Vision.");
		    KEN_A_VISION_INFO = new MessageProperty("av4.product_info", "Brand One Product Info");
		    URLProductInfo = "http://www.brand-one.example";
				break;
			// Second brand; same keys, its own texts and URL.
			case LCT:
		    ABT_NAME     = new MessageProperty("av4.abt.name", "Brand Two Systems, Inc");
		    ABT_ADDY     = new MessageProperty("av4.abt.address", "200 Example Circle");
		    ABT_ADDY2    = new MessageProperty("av4.abt.address2", "Riverton, ST 00002");
		    ABT_ADDY3    = new MessageProperty("av4.abt.address3", "USA");
		    ABT_PHONE    = new MessageProperty("av4.abt.phone", "Phone: 555-0102");
		    ABT_EMAIL    = new MessageProperty("av4.abt.email", "Email: customercare@brand-two.example");
		    ABT_VERSION  = new MessageProperty("av4.abt.version", "Version:");
		    AV_NO_CAMERAS_FOUND = new MessageProperty("av4.no_cameras", "No Brand Two cameras are connected. Connect the camera via USB and relaunch Applied Vision.");
		    KEN_A_VISION_INFO = new MessageProperty("av4.product_info", "Brand Two Product Info");
		    URLProductInfo = "http://www.brand-two.example";
				break;
			// Third brand, with a UK address and a phone line that also carries a fax number.
			case GENEE:
		    ABT_NAME     = new MessageProperty("av4.abt.name", "BRAND THREE");
		    ABT_ADDY     = new MessageProperty("av4.abt.address", "PO BOX 0003");
		    ABT_ADDY2    = new MessageProperty("av4.abt.address2", "SAMPLETOWN, SAMPLE COUNTY");
		    ABT_ADDY3    = new MessageProperty("av4.abt.address3", "UK");
		    ABT_PHONE    = new MessageProperty("av4.abt.phone", "Phone: +44 (0) 000 000 0003  Fax: +44 (0) 000 000 0004");
		    ABT_EMAIL    = new MessageProperty("av4.abt.email", "Email: enquiries@brand-three.example");
		    ABT_VERSION  = new MessageProperty("av4.abt.version", "Version:");
		    AV_NO_CAMERAS_FOUND = new MessageProperty("av4.no_cameras", "No Brand Three cameras are connected. Connect the camera via USB and relaunch Applied Vision.");
		    KEN_A_VISION_INFO = new MessageProperty("av4.product_info", "Brand Three Product Info");
		    URLProductInfo = "http://www.brand-three.example";
				break;
			// Fourth brand; its URL has a path, unlike the others.
			case DUKANE:
		    ABT_NAME     = new MessageProperty("av4.abt.name", "Brand Four Corporation");
		    ABT_ADDY     = new MessageProperty("av4.abt.address", "400 Example Drive");
		    ABT_ADDY2    = new MessageProperty("av4.abt.address2", "Lakeside, ST 00004");
		    ABT_ADDY3    = new MessageProperty("av4.abt.address3", "USA");
		    ABT_PHONE    = new MessageProperty("av4.abt.phone", "Phone: 555-0104");
		    ABT_EMAIL    = new MessageProperty("av4.abt.email", "Email: avservice@brand-four.example");
		    ABT_VERSION  = new MessageProperty("av4.abt.version", "Version:");
		    AV_NO_CAMERAS_FOUND = new MessageProperty("av4.no_cameras", "No Brand Four cameras are connected. Connect the camera via USB and relaunch Applied Vision.");
		    KEN_A_VISION_INFO = new MessageProperty("av4.product_info", "Brand Four Product Info");
		    URLProductInfo = "http://www.brand-four.example/av";
				break;
			// Unreachable while BUILDFOR is one of the four constants, since each has its own
			// case; it repeats the first brand's values as a fallback.
			default:
		    ABT_NAME     = new MessageProperty("av4.abt.name", "Brand One Optics Co.");
		    ABT_ADDY     = new MessageProperty("av4.abt.address", "100 Example Rd.");
		    ABT_ADDY2    = new MessageProperty("av4.abt.address2", "Springfield, ST 00001");
		    ABT_ADDY3    = new MessageProperty("av4.abt.address3", "USA");
		    ABT_PHONE    = new MessageProperty("av4.abt.phone", "Phone: 555-0101");
		    ABT_EMAIL    = new MessageProperty("av4.abt.email", "Email: info@brand-one.example");
		    ABT_VERSION  = new MessageProperty("av4.abt.version", "Version:");
		    AV_NO_CAMERAS_FOUND = new MessageProperty("av4.no_cameras", "No Brand One cameras are connected. Connect the camera via USB and relaunch Applied Vision.");
		    KEN_A_VISION_INFO = new MessageProperty("av4.product_info", "Brand One Product Info");
		    URLProductInfo = "http://www.brand-one.example";
				break;
		}
	}
}
