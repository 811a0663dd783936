/*
 * Declares the program's user-visible texts as named constants: each MessageProperty pairs a
 * dotted key with an English text, and four plain Strings sit beside them. Other code reaches a
 * text through its constant name, either qualified with the interface or inherited by implementing
 * it, so a wording change to a MessageProperty here needs no change to callers. The top-level
 * MessageProperty objects are all created when the interface is first initialized. The nested
 * final classes near the end group further texts by screen, and each is initialized on its own at
 * first access. Some texts are patterns with numbered placeholders in MessageFormat syntax, and
 * some carry HTML tags.
 */
package com.ralvirel.av4;

import com.ralvirel.av4.resource.MessageProperty;

/**
 * 
 * User-visible strings should be put in here. This will allow for them to be
 * localized more easily.
 * 
 * 
 * Text that is displayed to the user MUST be represented by a text ID in
 * this class. The text ID constant must be named appropriately in caps and the
 * actual text ID should be a lowercase string that identifies the message, for
 * example: CLOCK_TIME_FORMAT = "clocktime.format"; where "clocktime" is the
 * screen name and "format" identifies the constant.
 */
public interface LocalizableStrings {

  /**
   * startHTML and endHTML are compile-time constant Strings, so the compiler copies their values
   * into each class that uses them; after editing either, those classes must be recompiled or they
   * keep the old text. Joined around a text they form an html element with a space on each side:
   * startHTML + "Help" + endHTML gives "<html> Help </html>".
   */
  String startHTML = "<html> ";
  String endHTML = " </html>";

  /**
   * Every field declared directly in an interface is implicitly public, static and final, so this
   * and each top-level constant below can't be reassigned and is shared by all code that names or
   * implements LocalizableStrings. A MessageProperty is an object, not a compile-time constant, so
   * it is not copied into callers; it is built once when the interface is initialized, with field
   * initializers run in the order they appear.
   */
  MessageProperty AV_B_OK = new MessageProperty("av4.button.ok", "OK");

  /**
   * AV_ERROR_TITLE and LV_ERROR further down both show "Error" but have keys of their own,
   * av4.error.title and livevideo.error, so a translation may word the general title and the
   * camera error differently; merging them would remove that choice.
   */
  MessageProperty AV_ERROR_TITLE = new MessageProperty("av4.error.title",
      "Error");

  MessageProperty AV_HELP = new MessageProperty("av4.help",
      "Help");

  /**
   * Keeping the question mark under its own key, rather than as a literal in code, lets a language
   * that writes it differently, or puts a space before it, change it without touching code.
   */
  MessageProperty AV_STRINGS_QUESTION_MARK = new MessageProperty(
      "av4.questionmark", "?");
  
  /**
   * Read as a MessageFormat pattern, this takes three numbers joined by a colon and a comma. The
   * ## subformat sets no minimum width and no grouping, so arguments 5, 7 and 3 give "5:7,3", not
   * "05:07,03". A value of 1234 prints as "1234", where a plain {0} would give "1,234" in an
   * English locale. A translation must keep all three indexes.
   */
  MessageProperty CLOCK_TIME_FORMAT = new MessageProperty("clocktime.format",
      "{0,number,##}:{1,number,##},{2,number,##}");

  MessageProperty DEFAULT_SNAPSHOT_TITLE = new MessageProperty(
      "av4.snapshot.title", "Snapshot");

  MessageProperty CONTINUE_WITHOUT_CAM = new MessageProperty(
      "av4.continue_without_cam", "Continue without camera");

  MessageProperty OVERWRITE_DLG_TITLE = new MessageProperty(
      "dialog.overwrite.title", "Replace File?");

  /**
   * {0} takes the file name. In MessageFormat the index, not its position, binds the argument, so
   * a translation may move {0} anywhere in the sentence. A single quote starts a quoted span in
   * that syntax, so a translated pattern that needs a literal apostrophe must write it as two
   * quotes; otherwise a placeholder after the quote prints unreplaced.
   */
  MessageProperty OVERWRITE_DLG_MESSAGE = new MessageProperty(
      "dialog.overwrite.message",
      "File {0} alread exists. Do you want to delete it?");

  /**
   * A plain String, not a MessageProperty: its value is shaped like a key but has no display text
   * beside it. As a compile-time constant it is copied into each class that uses it, so changing
   * it means recompiling those classes. Its value and CANCEL_ACTION's differ only in the last
   * segment.
   */
  String ACCEPT_ACTION = "dialog.accept";

  String CANCEL_ACTION = "dialog.cancel";

  MessageProperty AV4_TITLE = new MessageProperty("av4.title",
      "Applied Vision 4");

  // Image Gallery Strings
  MessageProperty IG_MENU_FILE = new MessageProperty("imagegallery.menu.file",
      "File");

  MessageProperty IG_MENU_PROPERTIES = new MessageProperty(
      "imagegallery.menu.properties", "Properties");

  /**
   * These two hold extension spellings rather than prose, under two keys so the three-letter and
   * four-letter forms can be used separately. A translation that altered them would change the
   * extension text itself, for example "jpg", wherever it is read.
   */
  MessageProperty IG_DEFAULT_IMAGE_FORMAT_3LETTER = new MessageProperty(
      "imagegallery.format.jpeg.3letter", "jpg");

  MessageProperty IG_DEFAULT_IMAGE_FORMAT_4LETTER = new MessageProperty(
      "imagegallery.format.jpeg.4letter", "jpeg");

  /**
   * Exit and Quit are separate texts with keys of their own, so each can be translated without
   * touching the other.
   */
  MessageProperty IG_MENU_FILE_EXIT = new MessageProperty(
      "imagegallery.menu.file.exit", "Exit");

  MessageProperty IG_MENU_FILE_QUIT = new MessageProperty(
      "imagegallery.menu.file.quit", "Quit");

  MessageProperty IG_MENU_VIDEODEVICES = new MessageProperty(
      "imagegallery.menu.videodevices", "Cameras");

  MessageProperty IG_MENU_VIDEODEVICES_REFRESH = new MessageProperty(
      "imagegallery.menu.videodevices.refresh", "Refresh Device List");

  MessageProperty IG_MENU_SNAPSHOT = new MessageProperty(
      "imagegallery.menu.snapshot", "Snapshots");

  MessageProperty IG_MENU_SNAPSHOT_SAVE = new MessageProperty(
      "imagegallery.menu.snapshot.save", "Save");

  MessageProperty IG_MENU_SNAPSHOT_NO = new MessageProperty(
      "imagegallery.menu.snapshot.no", "No snapshots");

  MessageProperty IG_B_OPEN_CAMERAS = new MessageProperty(
      "imagegallery.button.open_cameras", "Open Cameras");

  MessageProperty IG_B_OPEN_IMAGE = new MessageProperty(
      "imagegallery.button.open_image", "Open Image");

  MessageProperty IG_B_OPEN_VIDEO = new MessageProperty(
      "imagegallery.button.open_video", "Open Video");  

  MessageProperty IG_B_OPEN_AMALGAMATION = new MessageProperty(
      "imagegallery.button.open_amalgamation", "Image Comparison");

  MessageProperty IG_M_AIF = new MessageProperty(
      "imagegallery.menu.advanced_image", "Advanced");

  MessageProperty IG_B_OPEN_AIF = new MessageProperty(
      "imagegallery.button.open_advanced_image", "Advanced Image Functions");

  /**
   * This key is the button key above, imagegallery.button.open_advanced_image, with .tt appended.
   * Every other _TT constant below except OF_ALIGN_TT follows the same shape: its partner's key
   * plus .tt.
   */
  MessageProperty IG_B_OPEN_AIF_TT = new MessageProperty(
      "imagegallery.button.open_advanced_image.tt",
      "Open the Advanced Image Functions toolbar - English Only");

  MessageProperty IG_B_SAVE_AS = new MessageProperty(
      "imagegallery.button.save_as", "Save As");

  MessageProperty IG_M_HELP = new MessageProperty(
      "imagegallery.menu.help", "Help");

  MessageProperty IG_M_HELP_TOPICS = new MessageProperty(
      "imagegallery.menu.help_topics", "Help Topics");

  MessageProperty IG_M_CHECK_UPDATES = new MessageProperty(
      "imagegallery.menu.check_for_updates", "Check for Updates");

  MessageProperty IG_M_ABOUT = new MessageProperty(
      "imagegallery.menu.about", "About");

  MessageProperty IG_D_SAVE_IMAGE_AS = new MessageProperty(
      "imagegallery.dialog.save_image_as", "Save Image As");

  MessageProperty IG_D_EXPORT_IMAGE_AS = new MessageProperty(
      "imagegallery.dialog.export_image_as", "Export Image As");

  /**
   * The text has no leading space and no placeholder, so it reads as a sentence only when
   * something ending in a space is put in front of it: "a.jpg " + this text gives "a.jpg already
   * exists. Do you want to overwrite it?".
   */
  MessageProperty IG_ERROR_IMAGE_EXISTS = new MessageProperty(
      "imagegallery.error.image_exists",
      "already exists. Do you want to overwrite it?");

  MessageProperty IG_ERROR_OVERWRITE = new MessageProperty(
      "imagegallery.error.overwrite", "Overwrite");

  // LiveVideo Strings
  MessageProperty LV_TITLE = new MessageProperty(
      "livevideo.title", "Camera");

  MessageProperty LV_CAPTURE_SNAPSHOT = new MessageProperty(
      "livevideo.capture_snapshot", "Capture Snapshot and Annotate");

  MessageProperty LV_FULLSCREEN_VIDEO = new MessageProperty(
      "livevideo.fullscreen_video", "Fullscreen Video");

  MessageProperty LV_RECORD_MOVIE = new MessageProperty(
      "livevideo.record_movie", "Record Movie");

  MessageProperty LV_SET_RESOLUTION = new MessageProperty(
      "livevideo.set_resolution", "Set Video Resolution");

  MessageProperty LV_ERROR_NO_VIDEO_DEVICES = new MessageProperty(
      "livevideo.error.no_video_devices", "No cameras detected.");

  MessageProperty LV_ERROR_CLOSE_DURING_RECORD = new MessageProperty(
      "livevideo.error.close_during_record",
      "Please stop the recording in-progress before closing the Camera window.");

  /**
   * The two literals joined with + form one compile-time constant string, so MessageProperty
   * receives the text whole. The trailing space in the first literal is what keeps "movie." and
   * "Please" apart in the result.
   */
  MessageProperty LV_ERROR_CHANGE_RES_RECORD = new MessageProperty(
      "livevideo.error.change_res_during_record",
      "You cannot change the camera's video resolution while recording a movie. "
          + "Please stop your recording and attempt to change the resolution again.");

  MessageProperty LV_ERROR = new MessageProperty("livevideo.error", "Error");
  

  MessageProperty TIMELAPSE_B_OK = new MessageProperty(
      "timelapse.button.ok", "OK");
  
  MessageProperty TIMELAPSE_B_Cancel = new MessageProperty(
      "timelapse.button.cancel", "Cancel");

  // Updater strings
  MessageProperty UPDATER_CHECK = new MessageProperty("updater.check",
      "Check for Updates");

  MessageProperty UPDATER_OPTIONS = new MessageProperty("updater.options",
      "Update Options");

  MessageProperty UPDATE_TITLE = new MessageProperty("update.title",
      "Applied Vision 4 Software Update");

  MessageProperty UPDATE_MSG1 = new MessageProperty("update.msg1",
      "A new version of Applied Vision 4 is available!");

  /**
   * Two placeholders, which per the text take the available version as {0} and the installed one
   * as {1}. In MessageFormat the index, not the position, picks the argument, so a translation may
   * put {1} before {0}. With arguments A and B the English gives "Version A is now available - you
   * have version B.".
   */
  MessageProperty UPDATE_MSG2 = new MessageProperty("update.msg2",
      "Version {0} is now available - you have version {1}.");

  MessageProperty UPDATE_MSG3 = new MessageProperty("update.msg3",
      "Would you like to download it now?");

  MessageProperty UPDATE_REL_NOTES = new MessageProperty("update.rel_notes",
      "Release Notes:");

  MessageProperty UPDATE_B_SKIP = new MessageProperty("update.b.skip",
      "Skip This Verison");

  MessageProperty UPDATE_B_REMIND = new MessageProperty("update.b.remind",
      "Remind Me Later");

  MessageProperty UPDATE_B_INSTALL = new MessageProperty("update.b.install",
      "Install Update");

  MessageProperty UPDATE_B_CANCEL = new MessageProperty("update.b.cancel",
      "Cancel");

  MessageProperty UPDATE_B_RETRY = new MessageProperty("update.b.retry",
      "Re-try Download");

  /**
   * The text ends in a space and has no placeholder, so text appended to it follows after one
   * space: this + "updates" reads "Invalid URL for updates".
   */
  MessageProperty UPDATE_INVALID_URL = new MessageProperty(
      "update.msg.invalid_url", "Invalid URL for ");

  /**
   * One placeholder for the installed version. MessageFormat ignores arguments whose index the
   * pattern lacks, so a translation that leaves out {0} loses the number without raising any
   * error.
   */
  MessageProperty UPDATE_CURRENT = new MessageProperty("update.msg.current",
      "Your current version of AV4 (version {0}) is the newest available.");

  // Properties Frame

  MessageProperty PROPS_L_SET_LANG = new MessageProperty(
      "properties_frame.label.set_language", "Set Language:");

  MessageProperty PROPS_L_LANG_TAB = new MessageProperty(
      "properties_frame.label.lang_tab", "Languages");

  MessageProperty PROPS_RESTART_NOW = new MessageProperty(
      "properties_frame.restart.now", "Close Now");

  MessageProperty PROPS_RESTART_LATER = new MessageProperty(
      "properties_frame.restart.later", "Close Later");

  MessageProperty PROPS_RESTART_MESSAGE = new MessageProperty(
      "properties_frame.restart.message",
      "You have to close and restart Applied Vision 4 for the language change to take effect.");

  MessageProperty PROPS_RESTART_TITLE = new MessageProperty(
      "properties_frame.restart.title",
      "Please Close and Restart Applied Vision 4");

  MessageProperty PROPS_L_SERVER_TAB = new MessageProperty(
      "properties_frame.label.server_tab", "Image Server");

  MessageProperty PROPS_IMAGE_SERVER_ACTIVE = new MessageProperty(
      "properties_frame.image_server_active", "Activate Image Server");

  MessageProperty PROPS_IMAGE_SERVER_PORT = new MessageProperty(
      "properties_frame.image_server_port", "Image Server Port Number");

  MessageProperty PROPS_SET_SERVER_PROPERTIES = new MessageProperty(
      "properties_frame.set_server_properties", "Save");

  MessageProperty PROPS_CANCEL_SERVER_PROPERTIES = new MessageProperty(
      "properties_frame.cancel_server_properties", "Cancel");

  MessageProperty PROPS_PORT_INVALID = new MessageProperty(
      "properties_frame.port_invalid", "The port number is invalid");

  MessageProperty PROPS_USE_FULLSCREEN_MONITOR_ASPECT = new MessageProperty(
      "properties_frame.use_monitor_aspect",
      "Use monitor aspect in fullscreen");

  MessageProperty PROPS_SHOW_CAMERAS_ON_LAUNCH = new MessageProperty(
      "properties_frame.show_cameras_on_launch", "Show Cameras On Launch");
  
  MessageProperty PROPS_REQUIRE_ENCRYPTION = new MessageProperty(
      "properties_frame.require_encryption", "Require Encryption");  
  
  // ImageToolbar strings
  MessageProperty IT_TAB_GENERAL = new MessageProperty(
      "imagetoolbar.tab.general", "General");

  MessageProperty IT_TAB_MEASURE = new MessageProperty(
      "imagetoolbar.tab.measure", "Measure");

  MessageProperty IT_TAB_ROTATE = new MessageProperty(
      "imagetoolbar.tab.rotate", "Rotate");

  MessageProperty IT_TAB_DRAWING = new MessageProperty(
      "imagetoolbar.tab.drawing", "Drawing");

  MessageProperty IT_TAB_COMP = new MessageProperty(
      "imagetoolbar.tab.comparison", "Comparison");

  /**
   * The text opens html and body elements, ends with a line break and closes neither. Whatever is
   * appended after it, such as the file's name, therefore lands on the next line inside the same
   * body, and HTML parsing closes the open elements at the end of input.
   */
  MessageProperty IT_ERROR1 = new MessageProperty("imagetoolbar.error1",
      "<html><body>The following file can't be opened, it does not exists :<br>");

  MessageProperty IT_ERROR2 = new MessageProperty("imagetoolbar.tab.error2",
      "he file can't be opened, it does not exist.");

  MessageProperty IT_ERROR3 = new MessageProperty("imagetoolbar.tab.error3",
      "File opening failure");

  /**
   * The angle brackets are part of the displayed text. Inside html-rendered text, "<No Saved
   * Scales>" would parse as an unknown tag and show nothing, so this text has to stay out of
   * anything wrapped with startHTML.
   */
  MessageProperty IT_NO_SAVED_SCALES = new MessageProperty(
      "imagetoolbar.no_saved_scales", "<No Saved Scales>");

  MessageProperty IT_MEASURE_LINEAR_MEASUREMENT = new MessageProperty(
      "imagetoolbar.measure.linear", "Linear Measurement");

  MessageProperty IT_MEASURE_ANGULAR_MEASUREMENT = new MessageProperty(
      "imagetoolbar.measure.angular", "Angular Measurement");

  MessageProperty IT_SETSCALE_D_TITLE = new MessageProperty(
      "it.setscale.dialog.title", "Measurement Calibration");

  MessageProperty IT_SETSCALE_D_MSG = new MessageProperty(
      "it.setscale.dialog.message",
      "Please click and drag to draw a line that will be used for calibration. "
          + "This line should span a known distance.");

  /**
   * IT_SETSCALE_D_TITLE and this constant show the same text under different keys, so each
   * dialog's title can be translated on its own.
   */
  MessageProperty IT_SETSCALE_D_EXISTING_TITLE = new MessageProperty(
      "it.setscale.dialog.existing.title", "Measurement Calibration");

  /**
   * Three literals become one constant. Each part but the last ends in a space, which separates
   * the words at the joins.
   */
  MessageProperty IT_SETSCALE_D_EXISTING_MSG = new MessageProperty(
      "it.setscale.dialog.existing.message",
      "You are trying to set a calibration scale for a known distance. "
          + "Would you like to use the current line on the image "
          + "or draw a new one?");

  MessageProperty IT_SETSCALE_D_EXISTING_CURRENT = new MessageProperty(
      "it.setscale.dialog.existing.current", "Use current line");

  MessageProperty IT_SETSCALE_D_EXISTING_NEW = new MessageProperty(
      "it.setscale.dialog.existing.new", "Draw new line");

  MessageProperty IT_DRAW_TEXT_TITLE = new MessageProperty(
      "it.draw.text.title", "Text Object");

  MessageProperty IT_DRAW_TEXT_DIALOG = new MessageProperty(
      "it.draw.text.dialog", "Enter your text...");

  MessageProperty IT_DRAW_TEXT_PROMPT = new MessageProperty(
      "it.draw.text.prompt", "Text");

  MessageProperty IT_DRAW_TEXT_ERROR = new MessageProperty(
      "it.draw.text.error", "The text field should not be empty.");

  MessageProperty IT_DRAW_TOOLS = new MessageProperty(
      "imagetoolbar.draw.tools", "Drawing Tools");

  MessageProperty IT_DRAW_SELECTION = new MessageProperty(
      "imagetoolbar.draw.selection", "Selection");

  MessageProperty IT_DRAW_ARROW = new MessageProperty(
      "imagetoolbar.draw.arrow", "Arrow");

  MessageProperty IT_DRAW_STRAIGHT_LINE = new MessageProperty(
      "imagetoolbar.draw.straight_line", "Straight Line");

  MessageProperty IT_DRAW_SEG_LINE = new MessageProperty(
      "imagetoolbar.draw.seg_line", "Segmented Line");

  MessageProperty IT_DRAW_TEXT = new MessageProperty("imagetoolbar.draw.text",
      "Text");

  MessageProperty IT_DRAW_PENCIL = new MessageProperty(
      "imagetoolbar.draw.pencil", "Pencil");

  MessageProperty IT_DRAW_PAINTBRUSH = new MessageProperty(
      "imagetoolbar.draw.paintbrush", "Paintbrush");

  MessageProperty IT_DRAW_SPRAYCAN = new MessageProperty(
      "imagetoolbar.draw.spraycan", "Spray Can");

  MessageProperty IT_DRAW_SET_COLORPICKER = new MessageProperty(
      "imagetoolbar.draw.colorpicker", "Color Picker");

  MessageProperty IT_DRAW_SETTINGS = new MessageProperty(
      "imagetoolbar.draw.settings", "Settings");

  MessageProperty IT_DRAW_SET_LINEWIDTH = new MessageProperty(
      "imagetoolbar.draw.set.linewidth", "Set Line Width");

  MessageProperty IT_DRAW_SET_TEXTOPTIONS = new MessageProperty(
      "imagetoolbar.draw.set.textoptions", "Set Text Options");

  MessageProperty IT_DRAW_SET_PENCILOPTIONS = new MessageProperty(
      "imagetoolbar.draw.set.penciloptions", "Set Pencil Tool Options");

  MessageProperty IT_DRAW_SET_PAINTBRUSHOPTIONS = new MessageProperty(
      "imagetoolbar.draw.set.paintbrushoptions", "Set Paintbrush Tool Options");

  MessageProperty IT_DRAW_SET_SPRAYCANOPTIONS = new MessageProperty(
      "imagetoolbar.draw.set.spraycanoptions", "Set Spray Can Tool Options");

  MessageProperty IT_DRAW_RECTANGLE = new MessageProperty(
      "imagetoolbar.draw.rectangle", "Rectangle");

  MessageProperty IT_DRAW_FILLED_RECTANGLE = new MessageProperty(
      "imagetoolbar.draw.filled_rectangle", "Filled Rectangle");

  MessageProperty IT_DRAW_UNDO = new MessageProperty("imagetoolbar.draw.undo",
      "Undo");

  MessageProperty IT_DRAW_REDO = new MessageProperty("imagetoolbar.draw.redo",
      "Redo");

  MessageProperty IT_DRAW_POINTER = new MessageProperty(
      "imagetoolbar.draw.pointer", "Pointer");

  MessageProperty IT_DRAW_CLEAR = new MessageProperty(
      "imagetoolbar.draw.clear", "Clear");

  MessageProperty IT_DRAW_BLACKOUT = new MessageProperty(
      "imagetoolbar.draw.blackout", "Black Out");

  MessageProperty IT_DRAW_PRINT = new MessageProperty(
      "imagetoolbar.draw.Print", "Print");

  MessageProperty IT_DRAW_DELETE = new MessageProperty(
      "imagetoolbar.draw.delete", "Delete");

  MessageProperty IT_OPEN_IMAGE = new MessageProperty(
      "imagetoolbar.open_image", "Open Image");

  MessageProperty IT_SAVE_IMAGE = new MessageProperty(
      "imagetoolbar.save_image", "Save Image");

  MessageProperty IT_CLIPBOARD = new MessageProperty(
      "imagetoolbar.clipboard", "Copy to Clipboard");

  /**
   * The name says Save As, but the text shown is "Export Image". Code picks the constant by name,
   * so check the text, not the name, when choosing between this and IT_SAVE_IMAGE.
   */
  MessageProperty IT_SAVE_IMAGE_AS = new MessageProperty(
      "imagetoolbar.save_image_as", "Export Image");

  MessageProperty IT_MEASURE_TITLE = new MessageProperty(
      "imagetoolbar.measure.title", "Measure");

  MessageProperty IT_MEASURE_TYPE = new MessageProperty(
      "imagetoolbar.measure.type", "Measurement Type");

  MessageProperty IT_MEASURE_SELECT_REMOVE = new MessageProperty(
      "imagetoolbar.measure.select_remove", "Select / Remove Scale");

  MessageProperty IT_MEASURE_SET_SCALE = new MessageProperty(
      "imagetoolbar.measure.set_scale", "Calibration");

  MessageProperty IT_MEASURE_SELECT_SCALE = new MessageProperty(
      "imagetoolbar.measure.select_saved_scales", "Select Saved Scales");

  MessageProperty IT_MEASURE_REMOVE_SCALE = new MessageProperty(
      "imagetoolbar.measure.remove_saved_scale", "Remove Saved Scales");

  MessageProperty IT_MEASURE_PERFORM_MEASURE = new MessageProperty(
      "imagetoolbar.measure.perform_measure", "Perform Measurement");

  MessageProperty IT_MEASURE_COPY = new MessageProperty(
      "imagetoolbar.measure.copy", "Copy All Measurements to Clipboard");

  /**
   * IT_ROTATE and IT_BORDER_ROTATE further down both show "Rotate" under separate keys, so the two
   * places can be worded apart in a translation.
   */
  MessageProperty IT_ROTATE = new MessageProperty("imagetoolbar.rotate",
      "Rotate");

  MessageProperty IT_ROTATE_TT = new MessageProperty("imagetoolbar.rotate.tt",
      "Rotate Image");

  /**
   * IT_ROTATE_LEFT and IT_ROTATE_LEFT_TT hold the same text under keys that differ by .tt, so a
   * translation can give one a short form and the other a longer one. The Clockwise pair below
   * works the same way.
   */
  MessageProperty IT_ROTATE_LEFT = new MessageProperty(
      "imagetoolbar.rotate.left", "Rotate Counterclockwise");

  MessageProperty IT_ROTATE_LEFT_TT = new MessageProperty(
      "imagetoolbar.rotate.left.tt", "Rotate Counterclockwise");

  MessageProperty IT_ROTATE_RIGHT = new MessageProperty(
      "imagetoolbar.rotate.right", "Rotate Clockwise");

  MessageProperty IT_ROTATE_RIGHT_TT = new MessageProperty(
      "imagetoolbar.rotate.right.tt", "Rotate Clockwise");

  MessageProperty IT_ROTATE_VERT = new MessageProperty(
      "imagetoolbar.rotate.vert", "Flip Vertically");

  MessageProperty IT_ROTATE_HORZ = new MessageProperty(
      "imagetoolbar.rotate.horz", "Flip Horizontally");

  MessageProperty IT_ROTATE_CUSTOM = new MessageProperty(
      "imagetoolbar.rotate.custom", "Custom Rotation");

  MessageProperty IT_MEASURE_HEADER1 = new MessageProperty(
      "imagetoolbar.measure.header1", "Measured");

  MessageProperty IT_MEASURE_HEADER2 = new MessageProperty(
      "imagetoolbar.measure.header2", "Units");

  MessageProperty IT_MEASURE_WRITE_MEASURE = new MessageProperty(
      "imagetoolbar.measure.write_measure", "Write Last Measurement to Image");

  /**
   * Two similar names carry different texts. IT_ZOOM_IN shows "Zoom" under imagetoolbar.zoom.in,
   * while IT_ZOOMIN below shows "Zoom In" under imagetoolbar.zoom.in2. Choose by the text wanted,
   * not by the name.
   */
  MessageProperty IT_ZOOM_IN = new MessageProperty("imagetoolbar.zoom.in",
      "Zoom");

  MessageProperty IT_ZOOM_IN_TT = new MessageProperty(
      "imagetoolbar.zoom.in.tt",
      "Left click on the mouse to zoom in; Right click to zoom out.");

  /**
   * IT_ZOOM_OUT shows "Reset Zoom"; the text "Zoom Out" belongs to IT_ZOOMOUT, under
   * imagetoolbar.zoom.out2.
   */
  MessageProperty IT_ZOOM_OUT = new MessageProperty("imagetoolbar.zoom.out",
      "Reset Zoom");

  /**
   * IT_ZOOM_ORIG and IT_ZOOMORIG below are another such pair, "Display as Original Size" and
   * "Display Image Original Size", with keys ending zoom.orig and zoom.orig2.
   */
  MessageProperty IT_ZOOM_ORIG = new MessageProperty("imagetoolbar.zoom.orig",
      "Display as Original Size");

  MessageProperty IT_ZOOM_OUT_TT = new MessageProperty(
      "imagetoolbar.zoom.out.tt", "Zoom Out on the image");

  MessageProperty IT_ZOOMIN = new MessageProperty("imagetoolbar.zoom.in2",
      "Zoom In");

  MessageProperty IT_ZOOMOUT = new MessageProperty("imagetoolbar.zoom.out2",
      "Zoom Out");

  /**
   * The percent sign is plain text in a MessageFormat pattern and needs no escape there.
   */
  MessageProperty IT_ZOOM_100 = new MessageProperty("imagetoolbar.zoom.100",
      "Zoom to 100%");

  MessageProperty IT_ZOOMORIG = new MessageProperty("imagetoolbar.zoom.orig2",
      "Display Image Original Size");

  MessageProperty IT_ZOOM_FIT = new MessageProperty("imagetoolbar.zoom.fit",
      "Fit Image to Window");

  MessageProperty IT_BORDER_ROTATE = new MessageProperty(
      "imagetoolbar.border.rotate", "Rotate");

  MessageProperty IT_AMAL_TOP = new MessageProperty("imagetoolbar.amal.top",
      "Set Top Image for Comparison");

  MessageProperty IT_AMAL_TOP_TT = new MessageProperty(
      "imagetoolbar.amal.top.tt", "Use as Top image in a comparison of two images");

  MessageProperty IT_AMAL_BOTTOM = new MessageProperty(
      "imagetoolbar.amal.bottom", "Set Bottom Image for Comparison");

  MessageProperty IT_AMAL_BOTTOM_TT = new MessageProperty(
      "imagetoolbar.amal.bottom.tt", "Use as the bottom image in a comparison of two images");

  /**
   * IT_UNITS_PIXEL1 and IT_UNITS_PIXEL2 hold the lower-case and capitalised forms of one word
   * under two keys, so languages whose capitalisation rules differ can translate each.
   * IJ_UNIT_PIXEL_LOWER and IJ_UNIT_PIXEL_UPPER below repeat the pair under keys of their own.
   */
  MessageProperty IT_UNITS_PIXEL1 = new MessageProperty(
      "imagetoolbar.units.pixel1", "pixel");

  MessageProperty IT_UNITS_PIXEL2 = new MessageProperty(
      "imagetoolbar.units.pixel2", "Pixel");

  /**
   * Nothing in this interface ties any of the six colour texts below to a colour value; each is
   * just a key and an English name.
   */
  MessageProperty IT_C_BLACK = new MessageProperty("imagetoolbar.colors.black",
      "Black");

  MessageProperty IT_C_WHITE = new MessageProperty("imagetoolbar.colors.white",
      "White");

  MessageProperty IT_C_RED = new MessageProperty("imagetoolbar.colors.red",
      "Red");

  MessageProperty IT_C_BLUE = new MessageProperty("imagetoolbar.colors.blue",
      "Blue");

  MessageProperty IT_C_GREEN = new MessageProperty("imagetoolbar.colors.green",
      "Green");

  MessageProperty IT_C_YELLOW = new MessageProperty(
      "imagetoolbar.colors.yellow", "Yellow");

  // AV4Toolbar strings
  MessageProperty AV4TOOLBAR_TITLE = new MessageProperty(
      "av4toolbar.title", "AV4");

  // ImageWindow strings
  MessageProperty IW_TITLE = new MessageProperty("image_window.title",
      "Image:");

  // OverlayFrame strings
  MessageProperty OF_BORDER_FILES = new MessageProperty(
      "overlayframe.border.files", "Files");

  MessageProperty OF_BORDER_IMAGES = new MessageProperty(
      "overlayframe.border.images", "Images");

  MessageProperty OF_BORDER_ALIGN = new MessageProperty(
      "overlayframe.border.align", "Align");

  MessageProperty OF_BORDER_ALPHA = new MessageProperty(
      "overlayframe.border.alpha", "Blend / Transparency Ratio");

  MessageProperty OF_B_OPEN_IMAGE1 = new MessageProperty(
      "overlayframe.button.open_image1", "Open Top Image");

  MessageProperty OF_B_OPEN_IMAGE2 = new MessageProperty(
      "overlayframe.button.open_image2", "Open Bottom Image");

  MessageProperty OF_B_OPEN_IMAGE1_TT = new MessageProperty(
      "overlayframe.button.open_image1.tt", "Open an image as the top image in a comparison.");

  MessageProperty OF_B_OPEN_IMAGE2_TT = new MessageProperty(
      "overlayframe.button.open_image2.tt", "Open an image as the bottom image in a comparison.");

  /**
   * Two literals are joined into one pattern with a single placeholder, {0}, for the file. The
   * space ending the first literal separates "that" from "it". With "a.jpg" the result begins
   * "Could not open a.jpg. Please make sure".
   */
  MessageProperty OF_ERROR_FILE_EXISTS = new MessageProperty(
      "overlayframe.error.file_exists",
      "Could not open {0}. Please make sure that it exists in the selected directory and that "
          + "it is not open in another program.");

  MessageProperty OF_ERROR_FILE_OPEN = new MessageProperty(
      "overlayframe.error.file_open", "File Open Error");

  /**
   * With "out.png" as {0}, this gives "Could not save out.png.", with the full stop kept after the
   * name.
   */
  MessageProperty OF_ERROR_FILE_SAVE = new MessageProperty(
      "overlayframe.error.file_save", "Could not save {0}.");

  MessageProperty OF_B_SAVE_AMAL = new MessageProperty(
      "overlayframe.button.save_amal", "Save Blended Image");

  MessageProperty OF_B_CLEAR_AMAL = new MessageProperty(
      "overlayframe.button.clear_amal", "Clear Images");

  MessageProperty OF_B_RESET_AMAL = new MessageProperty(
      "overlayframe.button.reset_amal", "Reset Alignment");

  MessageProperty OF_RADIO_IMAGE1 = new MessageProperty(
      "overlayframe.radio.image1", "Top Image");

  MessageProperty OF_RADIO_IMAGE2 = new MessageProperty(
      "overlayframe.button.image2", "Bottom Image");

  MessageProperty OF_ALIGN_UP = new MessageProperty("overlayframe.align.up",
      "Move the selected image up");

  MessageProperty OF_ALIGN_RIGHT = new MessageProperty(
      "overlayframe.align.right", "Move the selected image right");

  MessageProperty OF_ALIGN_DOWN = new MessageProperty("overlayframe.align.down",
      "Move the selected image down");

  MessageProperty OF_ALIGN_LEFT = new MessageProperty("overlayframe.align.left",
      "Move the selected image left");

  MessageProperty OF_SLIDER_TOP = new MessageProperty(
      "overlayframe.slider.top", "Top Image");

  MessageProperty OF_SLIDER_BOT = new MessageProperty(
      "overlayframe.slider.bottom", "Bottom Image");

  /**
   * In Java source \\ is a single backslash, so the text at runtime is 50\50, five characters. A
   * backslash has no special meaning in MessageFormat, so it prints as is if the text is
   * formatted.
   */
  MessageProperty OF_SLIDER_BLEND = new MessageProperty(
      "overlayframe.slider.blend", "50\\50 Blend");

  MessageProperty OF_ALIGN_TT = new MessageProperty("overlayframe.align.tt",
      "Select image, then click and drag in the image area above.");

  // FullscreenAction strings
  MessageProperty FSA_TITLE = new MessageProperty("fullscreenaction.title",
      "Fullscreen");

  // SaveSnapshotAction Strings
  MessageProperty SSA_D_SAVE = new MessageProperty(
      "savesnapshotaction.dialog.save", "Save");

  // VideoResolutionDialog strings
  MessageProperty VRESD_TITLE = new MessageProperty(
      "videoresolutiondialog.title", "Video Resolution");

  MessageProperty VRESD_SET_RES = new MessageProperty(
      "videoresolutiondialog.label.set_res", "Set Video Resolution");

  MessageProperty VRESD_ERROR_NO_RES = new MessageProperty(
      "videoresolutiondialog.error.no_res",
      "Could not obtain video resolutions from camera.");

  // ImageFileChooser strings
  MessageProperty IFC_ATTACH = new MessageProperty(
      "imagefilechooser.attach", "Attach");

  /**
   * The text ends with a colon and a space, so a name appended directly reads cleanly: this +
   * "a.jpg" gives "Attaching file: a.jpg". IFC_UTILS_NO_FILE below ends at the colon with no
   * space, so text appended to it needs its own leading space.
   */
  MessageProperty IFC_ATTACHING_FILE = new MessageProperty(
      "imagefilechooser.attaching_file", "Attaching file: ");

  MessageProperty IFC_ATTACH_CANCEL = new MessageProperty(
      "imagefilechooser.attach_cancel", "Attachment cancelled by user.");

  // ImageFileView Strings
  MessageProperty IFV_JPEG = new MessageProperty(
      "imagefileview.jpeg", "JPEG Image");

  MessageProperty IFV_GIF = new MessageProperty(
      "imagefileview.gif", "GIF Image");

  MessageProperty IFV_TIFF = new MessageProperty(
      "imagefileview.tiff", "TIFF Image");

  MessageProperty IFV_PNG = new MessageProperty(
      "imagefileview.png", "PNG Image");

  // ImageFilter strings
  MessageProperty IF_IMAGE_FORMATS = new MessageProperty(
      "imagefilter.file_formats", "Image File Formats");

  MessageProperty IF_SVG_IMAGE_FORMAT = new MessageProperty(
      "imagefilter.svg_format", ".svg files");

  // ImageFileChooser Utils Strings
  MessageProperty IFC_UTILS_NO_FILE = new MessageProperty(
      "imagefilechooser.utils.no_file", "Couldn't find file:");

  // FileFilterProperty Strings
  MessageProperty FFP_ALL_VIDEO = new MessageProperty(
      "filefilterproperty.all_video", "All Video Files (*.avi, *.ogg)");

  MessageProperty FFP_JPEG = new MessageProperty("filefilterproperty.jpeg",
      "JPEG Images (*.jpg, *.jpeg)");

  MessageProperty FFP_AVI = new MessageProperty("filefilterproperty.avi",
      "Avi Videos (*.avi)");

  MessageProperty FFP_OGG = new MessageProperty("filefilterproperty.ogg",
      "Ogg/Vorbis Videos (*.ogg)");

  MessageProperty FFP_ZIP = new MessageProperty("filefilterproperty.zip",
      "Zip Files (*.zip, *.gzip)");

  // ColorBalancePanel Strings
  MessageProperty CBP_BRIGHTNESS = new MessageProperty(
      "colorbalancerpanel.brightness", "Brightness");

  MessageProperty CBP_CONTRAST = new MessageProperty(
      "colorbalancerpanel.contrast", "Contrast");

  MessageProperty CBP_SATURATION = new MessageProperty(
      "colorbalancerpanel.saturation", "Saturation");

  MessageProperty CBP_RESET = new MessageProperty(
      "colorbalancerpanel.reset", "Reset Defaults");

  MessageProperty CBP_LIGHTER = new MessageProperty(
      "colorbalancepanel.lighter", "Lighter");

  MessageProperty CBP_DARKER = new MessageProperty(
      "colorbalancepanel.darker", "Darker");

  // FocusPanel Strings
  MessageProperty FP_AUTOFOCUS = new MessageProperty(
      "focuspanel.autofocus", "Auto-Focus");

  MessageProperty FP_AUTOIRIS = new MessageProperty(
      "focuspanel.autoiris", "Auto-Iris");

  MessageProperty FP_FOCUS = new MessageProperty("focuspanel.focus", "Focus");

  MessageProperty FP_IRIS = new MessageProperty("focuspanel.iris", "Iris");

  MessageProperty FP_REFOCUS = new MessageProperty(
      "focuspanel.refocus", "Refocus");

  // LiveVideoWindow Strings
  MessageProperty LVW_TITLE_LIVE = new MessageProperty("livevideowindow.title.live_video", "Camera: ");

  /**
   * Like LVW_TITLE_LIVE above, this ends in a colon and a space, so a name appended directly
   * follows after one space: this + "clip" gives "Test Video: clip".
   */
  MessageProperty LVW_TITLE_TEST = new MessageProperty("livevideowindow.title.test_video",
                                                                         "Test Video: ");
 
  /**
   * This and the TIMELAPSE_ texts after it sit at the top level under videorecorddialog.timelapse.
   * keys, not inside VideoRecordConstants. They are therefore reached as, for example,
   * LocalizableStrings.TIMELAPSE_TITLE, without naming that nested class.
   */
  MessageProperty TIMELAPSE_TITLE = new MessageProperty(
                                  "videorecorddialog.timelapse.enable",
                                                             "Time-lapse Record");
    

  MessageProperty TIMELAPSE_LABEL = new MessageProperty(
                                  "videorecorddialog.timelapse.framerate.label",
                                                             "Snap a frame every");
  
  MessageProperty TIMELAPSE_UNIT = new MessageProperty(
                                  "videorecorddialog.timelapse.framerate.min",
                                                             "Second(s)");
 
  MessageProperty TIMELAPSE_UNIT_SING = new MessageProperty(
                                  "videorecorddialog.timelapse.framerate.sing",
                                                             "Seconds");

  /**
   * TIMELAPSE_MAX and TIMELAPSE_PLAYBACK_MAX below both hold "Max: " with its trailing space,
   * under separate keys, so the two limits can be worded apart in a translation.
   */
  MessageProperty TIMELAPSE_MAX = new MessageProperty(
                                  "videorecorddialog.timelapse.max",
                                                             "Max: ");
  

  MessageProperty LVW_FINISH_ENCODING = new MessageProperty(
      "livevideowindow.dialog.encoding", "Finishing video encoding...");

  MessageProperty LVW_CHANGE_RES = new MessageProperty(
      "livevideowindow.dialog.change_res", "Changing camera resolution...");

  MessageProperty LVW_CAMERA_SETTINGS = new MessageProperty(
      "livevideowindow.dialog.camera_settings", "Camera Driver Settings");

  MessageProperty LVW_OPEN_CAMERA_SETTINGS = new MessageProperty(
      "livevideowindow.dialog.camera_settings_open",
      "Open Camera Driver Settings");

  MessageProperty LVW_INPUT_SOURCE = new MessageProperty(
      "livevideowindow.dialog.input_source", "Video Input Source");

  MessageProperty LVW_OUTPUT_SOURCE = new MessageProperty(
      "livevideowindow.dialog.output_source", "Video Output Source");

  MessageProperty LVW_AUTOFOCUS = new MessageProperty(
      "livevideowindow.autofocus", "Autofocus");

  MessageProperty LVW_RESET_AUTOFOCUS = new MessageProperty(
      "livevideowindow.autofocus.reset", "Reset Autofocus");

  MessageProperty LVW_FOCUS = new MessageProperty("livevideowindow.focus",
      "Focus");

  MessageProperty LVW_MANUALFOCUS = new MessageProperty(
      "livevideowindow.manualfocus", "Manual Focus");

  /**
   * The brackets and the spaces inside them are part of the text, so a translation must supply its
   * own if it wants them.
   */
  MessageProperty LVW_RECORDING = new MessageProperty(
      "livevideowindow.recording", "[ Recording ]");

  MessageProperty MOVIEFORMAT_TITLE = new MessageProperty(
      "videorecorddialog.timelapse.movieformat.title", "Record as movie");

  MessageProperty STILLFORMAT_TITLE = new MessageProperty(
      "videorecorddialog.timelapse.stillformat.title",
      "Record as still images");
  
  MessageProperty TIMELAPSE_PLAYBACK_LABEL = new MessageProperty( 
      "videorecorddialog.timelapse.playback.label", 
      "Playback rate");
  
  MessageProperty TIMELAPSE_PLAYBACK_UNIT = new MessageProperty(
      "videorecorddialog.timelapse.playback.unit", 
      "fps");
  
 MessageProperty TIMELAPSE_PLAYBACK_MAX = new MessageProperty(
     "videorecorddialog.timelapse.playback.max", 
     "Max: ");
  
  /**
   * The text ends in a colon and a space, so a value appended directly follows after one space.
   */
  MessageProperty TIMELAPSE_SPEEDUP_LABEL = new MessageProperty(
      "videorecorddialog.timelapse.speedup.label", 
      "Speedup factor: ");
  
  MessageProperty TIMELAPSE_DIALOG_LABEL = new MessageProperty(
      "videorecorddialog.timelapse.dialog.label", 
      "Time-lapse Settings");
  
  // VideoToolbar Strings
  MessageProperty VT_FULLSCREEN = new MessageProperty(
      "videotoolbar.fullscreen", "Fullscreen");

  MessageProperty VT_OPEN_VIDEO = new MessageProperty(
      "videotoolbar.open_video", "Open Video");

  MessageProperty VT_SNAPSHOT = new MessageProperty("videotoolbar.snapshot",
      "Take Snapshot and Annotate");

  MessageProperty VT_RECORD = new MessageProperty("videotoolbar.record",
      "Record");

  /**
   * VT_PLAY and VT_PAUSE share their texts with VideoPlaybackActions.PLAY and PAUSE below but have
   * keys of their own.
   */
  MessageProperty VT_PLAY = new MessageProperty("videotoolbar.play", "Play");

  MessageProperty VT_PAUSE = new MessageProperty("videotoolbar.pause", "Pause");

  /**
   * The name says Stop, while the text names recording. The bare "Stop" is
   * VideoPlaybackActions.STOP, under a different key.
   */
  MessageProperty VT_STOP = new MessageProperty("videotoolbar.stop",
      "Stop Recording");

  MessageProperty VT_FLIPH = new MessageProperty("videotoolbar.fliph",
      "Flip Horizontal");

  MessageProperty VT_FLIPV = new MessageProperty("videotoolbar.flipv",
      "Flip Vertical");

  MessageProperty VT_ROTATE_LEFT = new MessageProperty(
      "videotoolbar.rotate_left", "Rotate Counterclockwise");

  MessageProperty VT_ROTATE_LEFT_TT = new MessageProperty(
      "videotoolbar.rotate_left.tt", "Rotate Counterclockwise");

  MessageProperty VT_ROTATE_RIGHT = new MessageProperty(
      "videotoolbar.rotate_right", "Rotate Clockwise");

  MessageProperty VT_ROTATE_RIGHT_TT = new MessageProperty(
      "videotoolbar.rotate_right.tt", "Rotate Clockwise");

  MessageProperty VT_SET_VIDEO_RES = new MessageProperty(
      "videotoolbar.set_video_res", "Camera Resolution");

  MessageProperty VT_DOC_ORIENT = new MessageProperty(
      "videotoolbar.doc_orient", "Document Orientation");

  /**
   * Enable and disable come as a pair of constants, one per state, rather than one text with a
   * placeholder. VT_LIGHT_ON and VT_LIGHT_OFF below have the same shape, with VT_LIGHT_ON showing
   * "Camera Light" and VT_LIGHT_OFF's key ending in .disable.
   */
  MessageProperty VT_AUTO_FOCUS_ENABLE = new MessageProperty(
      "videotoolbar.auto_focus.enable", "Enable Autofocus");

  MessageProperty VT_AUTO_FOCUS_DISABLE = new MessageProperty(
      "videotoolbar.auto_focus.disable", "Disable Autofocus");
  
  MessageProperty VT_LIGHT_ON = new MessageProperty(
      "videotoolbar.light.on", "Camera Light");

  MessageProperty VT_LIGHT_OFF = new MessageProperty(
      "videotoolbar.light.disable", "Light Off");

  MessageProperty VT_REFOCUS = new MessageProperty(
      "videotoolbar.refocus", "Refocus");

  MessageProperty VT_SAM_ANIMATION = new MessageProperty(
      "videotoolbar.sam_animation", "Animation by iCreate");

  // Microscope mode strings
  MessageProperty VT_MICROSCOPE_MODE_ON = new MessageProperty(
	      "videotoolbar.microscope_mode.enable", "Enable Microscope Mode");

  MessageProperty VT_MICROSCOPE_MODE_OFF = new MessageProperty(
      "videotoolbar.microscope_mode.disable", "Disable Microscope Mode");
  
  MessageProperty VT_SET_TITLE = new MessageProperty(
      "videotoolbar.set_title", "Set Window Title");

  // VideoWindow Strings
  MessageProperty VW_VIDEO_OPTIONS = new MessageProperty(
      "videowindow.video_options", "Camera Options");

  MessageProperty VW_ROTATE = new MessageProperty("videowindow.rotate",
      "Rotate");

  MessageProperty VW_COLOR_BALANCE = new MessageProperty(
      "videowindow.color_balance", "Color Balance");

  MessageProperty VW_VIDEO_ZOOM = new MessageProperty(
      "videowindow.video_zoom", "Zoom");

  MessageProperty VW_FOCUS = new MessageProperty("videowindow.focus", "Focus");

  //GstBusException Strings
  MessageProperty GBE_TOSTRING = new MessageProperty(
      "gstbusexception", "code: {0} message: {1} source: {2}");
  
  /**
   * The three labels below repeat the words in GBE_TOSTRING's pattern under keys of their own, so
   * a consistent translation means changing both; each ends at the colon with no space. With
   * arguments 404, "x" and "y", that pattern gives "code: 404 message: x source: y". A code of
   * 12345 would print as "12,345" in an English locale, because a plain {0} applies locale
   * grouping to numbers.
   */
  MessageProperty GBE_CODE = new MessageProperty(
      "gstbusexception.code", "code:");
  
  MessageProperty GBE_MESSAGE = new MessageProperty(
      "gstbusexception.message", "message:");
  
  MessageProperty GBE_SOURCE = new MessageProperty(
      "gstbusexception.source", "source:");
  
  // ImageJ Strings
    MessageProperty IJ_SCALE_D_TITLE = new MessageProperty(
        "ij.scale.dialog.title", "Set Scale");
    
    MessageProperty IJ_SCALE_NEW_SCALE = new MessageProperty(
        "ij.scale.new_scale", "New Scale");
    
    MessageProperty IJ_UNIT_CM = new MessageProperty(
        "ij.unit.cm", "cm"); 
    
    /**
     * IJ_UNIT_PIXELS is the plural form; IJ_UNIT_PIXEL_LOWER and IJ_UNIT_PIXEL_UPPER below are the
     * singular in lower-case and capitalised forms.
     */
    MessageProperty IJ_UNIT_PIXELS = new MessageProperty(
        "ij.unit.pixels", "pixels"); 
    
    MessageProperty IJ_UNIT_PIXEL_LOWER = new MessageProperty(
        "ij.unit.pixel.lower", "pixel"); 
    
    MessageProperty IJ_UNIT_PIXEL_UPPER = new MessageProperty(
        "ij.unit.pixel.upper", "Pixel"); 
    
    MessageProperty IJ_UNIT_UM = new MessageProperty(
        "ij.unit.um", "um"); 
    
    MessageProperty IJ_UNIT_METER = new MessageProperty(
        "ij.unit.meter", "m"); 
    
    MessageProperty IJ_UNIT_ANGSTROM_ABBR = new MessageProperty(
        "ij.unit.angstrom.abbr", "A"); 
    
    /**
     * As with IT_NO_SAVED_SCALES, the angle brackets are shown text and would be read as a tag
     * inside html-rendered text.
     */
    MessageProperty IJ_SCALE_NO_SCALE = new MessageProperty(
        "ij.scale.no_scale", "<no scale>"); 
    
    /**
     * Each label from here to IJ_SCALE_D_SCALE ends in a colon without a trailing space, so a
     * value shown right after one needs its own spacing.
     */
    MessageProperty IJ_SCALE_D_NAME = new MessageProperty(
        "ij.scale.dialog.name", "Name:");
    
    MessageProperty IJ_SCALE_D_DISTANCE = new MessageProperty(
        "ij.scale.dialog.distance", "Distance in Pixels:");
    
    MessageProperty IJ_SCALE_D_KNOWN = new MessageProperty(
        "ij.scale.dialog.known", "Known Distance:");
    
    MessageProperty IJ_SCALE_D_ASPECT = new MessageProperty(
        "ij.scale.dialog.aspect", "Pixel Aspect Ratio:");
    
    MessageProperty IJ_SCALE_D_UNIT = new MessageProperty(
        "ij.scale.dialog.unit", "Unit of Length:");
    
    MessageProperty IJ_SCALE_D_SCALE = new MessageProperty(
        "ij.scale.dialog.scale", "Scale:");
    
    /**
     * A fixed sample figure with no placeholder, so the text itself never varies.
     */
    MessageProperty IJ_SCALE_D_SCALE_OTHER = new MessageProperty(
        "ij.scale.dialog.scale.other", "12345.789 pixels per centimeter");
    
    MessageProperty IJ_SCALE_D_GLOBAL = new MessageProperty(
        "ij.scale.dialog.global", "Global");
    
    MessageProperty IJ_SCALE_D_RESET = new MessageProperty(
        "ij.scale.dialog.reset", "Reset");
    
    /**
     * The text has <br> tags but no html element of its own; wrapped as startHTML + text +
     * endHTML, it becomes a complete html fragment. The + joins "enter the" and " known distance",
     * with the space carried at the start of the second literal.
     */
    MessageProperty IJ_SCALE_INSTRUCT = new MessageProperty(
        "ij.scale.dialog.instruct","Enter a unique name for this <br> calibrated scale (i.e. 10x) and <br> enter the" +
        " known distance that <br> corresponds to the line you <br> just drew on the image.<br>");
    
    MessageProperty IJ_SCALE_NO_NAME = new MessageProperty(
        "ij.scale.no_name","No name was entered for this measurement scale. Please enter a name");
    
    /**
     * The stated bounds, more than 1 and fewer than 128 characters, are text only. Nothing in this
     * interface checks a name against them, so changing a limit applied in code means editing this
     * message to match.
     */
    MessageProperty IJ_SCALE_D_NAME_MSG = new MessageProperty(
        "ij.scale.dialog.name.msg","The measurement scale name should be greater than 1 and less than 128 characters" +
        " in length. Example: 10x Scale");
    
    MessageProperty IJ_SCALE_D_NAME_TITLE = new MessageProperty(
        "ij.scale.dialog.name.title", "Measurement scale name is too long");
    
    /**
     * The text allows at most two decimal places, as in 400.00. Like the name limits above it is
     * only text, so the input rules and this message have to be kept in agreement by hand.
     */
    MessageProperty IJ_SCALE_D_KNOWN_MSG = new MessageProperty(
        "ij.scale.dialog.known.msg", 
        "Please enter only numbers or a decimal point for the known distance. Two digits are allowed past the decimal point. Example: 400.00");
    
    MessageProperty IJ_SCALE_D_KNOWN_TITLE = new MessageProperty(
        "ij.scale.dialog.known.title", "Invalid Character");
    
    MessageProperty IJ_SCALE_D_UNIT_MSG = new MessageProperty(
        "ij.scale.dialog.unit.msg",
        "Please enter only letters for the Unit of Length. Example: cm");
    
    /**
     * IJ_SCALE_D_KNOWN_TITLE and this constant both read "Invalid Character" under separate keys,
     * so each dialog's title can be translated on its own.
     */
    MessageProperty IJ_SCALE_D_UNIT_TITLE = new MessageProperty(
        "ij.scale.dialog.Unit.title", "Invalid Character");
    
    MessageProperty IJ_SCALE_D_EXISTING_NAME_TITLE = new MessageProperty(
        "ij.scale.dialog.name.exists.title", "Scale name already exists");
    
    /**
     * Three literals joined into one text. Each of the first two ends in a space, which keeps the
     * words apart at the joins.
     */
    MessageProperty IJ_SCALE_D_EXISTING_NAME_MSG = new MessageProperty(
        "ij.scale.dialog.name.exists.msg", 
        "A measurement scale with this name already exists. " +
        "Would you like to enter a unique name for these " +
        "current values or update existing scale of the same name?");
    
    /**
     * The two button texts below answer the question in IJ_SCALE_D_EXISTING_NAME_MSG. The first
     * one's key ends in .replace, while its text asks for a new name.
     */
    MessageProperty IJ_SCALE_D_EXISTING_NEW = new MessageProperty(
        "ij.scale.dialog.name.exists.replace", 
        "Enter new scale name");
    
    MessageProperty IJ_SCALE_D_EXISTING_UPDATE = new MessageProperty(
        "ij.scale.dialog.name.exists.update",
        "Update existing scale");
    
    /**
     * The space at the end of the first literal keeps the two sentences apart once the literals
     * are joined.
     */
    MessageProperty IJ_SCALE_D_NO_LINE = new MessageProperty(
        "ij.scale.dialog.no.line",
        "No measurement line is currently drawn to calibrate measurements. "+
        "Please click and draw a line on the image and then click the Calibrate button.");
    
    MessageProperty IJ_SCALE_CLEAR = new MessageProperty(
        "ij.scale.dialog.clear",
        "Clear Measurements");
    
    // Glips Strings
    
    MessageProperty GLIPS_FILE_CLOSE = new MessageProperty(
        "glips.file.close",
        "<html><body>The file to close has not been saved.<br>Do you want to save it ?</body></html>");
    
    /**
     * GLIPS_FILE_CLOSE above is a complete html document with its own html and body tags and a
     * <br> between statement and question, so wrapping it again with startHTML would nest html
     * elements. This title beside it is plain text.
     */
    MessageProperty GLIPS_FILE_CLOSE_TITLE = new MessageProperty(
        "glips.file.close.title",
        "Closing the snapshot");

    //----------Camera Chooser Dialog------------
    
    MessageProperty CAMERACHOOSER_TITLE = new MessageProperty(
        "camerachooser.title",
        "Select Camera");
    
    /**
     * The chooser's OK and Cancel have keys of their own, separate from AV_B_OK and
     * TIMELAPSE_B_Cancel, so each dialog's buttons can be translated differently.
     */
    MessageProperty CAMERACHOOSER_B_OK = new MessageProperty(
        "camerachooser.button.ok", "OK");
    
    MessageProperty CAMERACHOOSER_B_Cancel = new MessageProperty(
        "camerachooser.button.cancel", "Cancel");
    
    MessageProperty CAMERACHOOSER_ERROR_NO_DEVS = new MessageProperty(
        "camerachooser.no_devices", "No Cameras Found");
    
    //------------Network Menu Items----------------
    // Network strings for Image Gallery
    MessageProperty IG_M_AV4NET = new MessageProperty(
            "imagegallery.menu.av4net", "Connect AV4Net");
   
    MessageProperty IG_M_RAISE_HAND = new MessageProperty(
            "imagegallery.menu.raise_hand", "Raise Hand");

    // EduCam App modal
    MessageProperty IG_GET_APP = new MessageProperty(
            "imagegallery.get_app", "Get EduCam App");
    
    //---------------EduCam Network-----------------
    // IP Address and Networking Strings
    MessageProperty AV_SHOWIP = new MessageProperty(
            "av4.showip", "Show IP Addresses");

    MessageProperty AV5_SETTINGS= new MessageProperty(
            "av5.settings", "AV5 Settings");

    MessageProperty AV5_NAME_SERVER_START = new MessageProperty(
            "av5.name_server_start", "Start");

    MessageProperty AV5_NAME_SERVER_NAME = new MessageProperty(
            "av5.name_server_name", "Station Name:");

    MessageProperty AV5_NAME_SERVER_DEFAULT_NAME = new MessageProperty(
            "av5.name_server_default_name", "AV4 Station");

    MessageProperty AV5_SESSION_KEY = new MessageProperty(
            "av5.session_key", "Session Key:");

    MessageProperty AV5_START_SESSION = new MessageProperty(
            "av5.start_session", "Create EduCam Session");

    /**
     * The text ends in two <br> tags, so whatever follows it, when rendered as HTML, starts two
     * lines lower. IP_SESSION below begins with a <br> of its own.
     */
    MessageProperty IP_ADDRESSES = new MessageProperty(
            "av5.ip_addresses", "Your IP Addresses are:<br><br>");

    /**
     * Three literals form one text that begins with a line break. Each literal but the last ends
     * in a space, so words don't run together at the joins.
     */
    MessageProperty IP_SESSION = new MessageProperty(
            "av5.ip_session", 
            "<br> To connect to an EduCam session, " +
            "enter one of the IP addresses in the Advanced Settings panel " +
            "and press Find Cameras");

    MessageProperty AV5_PORT = new MessageProperty(
            "av5.port", "Server Port:");

    MessageProperty AV5_MULTICAST = new MessageProperty(
            "av5.multicast", "Multicast Address:");

    /**
     * Five numbered address labels, each with one constant and one key. Nothing here builds a
     * label from a number, so a sixth would need its own constant and key.
     */
    MessageProperty AV5_MULTICAST_ADDR1 = new MessageProperty(
            "av5.multicast_address1", "Address 1");

    MessageProperty AV5_MULTICAST_ADDR2 = new MessageProperty(
            "av5.multicast_address2", "Address 2");

    MessageProperty AV5_MULTICAST_ADDR3 = new MessageProperty(
            "av5.multicast_address3", "Address 3");

    MessageProperty AV5_MULTICAST_ADDR4 = new MessageProperty(
            "av5.multicast_address4", "Address 4");

    MessageProperty AV5_MULTICAST_ADDR5 = new MessageProperty(
            "av5.multicast_address5", "Address 5");
    
    //---------------Video Recorder Dialog------------------
    
    /*
     *  These are the strings used in the VideoRecordDialog.
     * 
     */
    final class VideoRecordConstants { 
       // VideoRecordDialog strings
      public static final MessageProperty TITLE = new MessageProperty(
          "dialog.videorecord.title", "Choose record location");

      /**
       * Inside a nested class, unlike directly in the interface, public static final must be
       * written out; without static, each text would belong to an instance of VideoRecordConstants
       * rather than to the class. TITLE above shares its simple name with
       * ZoomPanelConstants.TITLE, and each is reached through its own class, as
       * VideoRecordConstants.TITLE.
       */
      public static final MessageProperty VRD_B_RECORD = new MessageProperty(
          "videorecorddialog.record", "Record");

      // Advanced record panel
      public static final MessageProperty VRD_ADV_OPTS = new MessageProperty(
          "videorecorddialog.advanced.title", "Advanced Record Options");
      
      public static final MessageProperty VRD_AUDIO_SRC = new MessageProperty(
          "videorecorddialog.audio.src.label", "Select Audio Source");
      
      public static final MessageProperty VRD_AUDIO_NONE = new MessageProperty(
          "videorecorddialog.audio.src.none", "No audio");
      
      /**
       * {0} names the source. With the argument "audio", this gives "Default audio source".
       */
      public static final MessageProperty VRD_AUDIO_DFLT = new MessageProperty(
          "videorecorddialog.audio.src.default", "Default {0} source");
      
      public static final MessageProperty VRD_AUDIO_EN = new MessageProperty(
          "videorecorddialog.audio.enable", "Record audio?");      
      // End VideoRecordDialog strings
      
    }

    /**
     * Member classes of an interface are implicitly public and static, so this one is reached as
     * LocalizableStrings.ZoomPanelConstants, or as ZoomPanelConstants inside a class implementing
     * the interface, which inherits the member type. Being final, it can't be subclassed. Its
     * constants are created on first access to any of them, not when the interface's own fields
     * are.
     */
    final class ZoomPanelConstants {
      //-----------ZoomPanel Strings----------------------
      public static final MessageProperty ZOOM_IN = new MessageProperty(
          "zoompanel.zoom.in", "Zoom In");
      
      public static final MessageProperty ZOOM_OUT = new MessageProperty(
          "zoompanel.zoom.out", "Zoom Out");
      
      public static final MessageProperty ZOOM_SELECT = new MessageProperty(
          "zoompanel.zoom.select", "Select Zoom Region");
    
      public static final MessageProperty TITLE = new MessageProperty(
          "zoompanel.title", "Zoom Options");
      
      /**
       * NO_ZOOM and FIT_ZOOM word the same choices more briefly than IT_ZOOM_ORIG and IT_ZOOM_FIT.
       * They sit under zoompanel. keys, so the two sets are translated apart.
       */
      public static final MessageProperty NO_ZOOM = new MessageProperty("zoompanel.zoom.none", "Original Size");
      
      public static final MessageProperty FIT_ZOOM = new MessageProperty("zoompanel.zoom.fit", "Fit to Window");
     
      public static final MessageProperty CUSTOM_ZOOM = new MessageProperty("zoompanel.zoom.custom", "Custom Zoom");
    }
   /*
    * Movie player strings
    * 
    */
   final class MoviePlayerConstants {
     /**
      * Three title texts cover no file, a stopped file and a playing one. The first is fixed text,
      * and the other two are patterns.
      */
     public static final MessageProperty TITLE_NO_MOVIE = new MessageProperty(
         "movieplayer.title.empty", "AV4 Movie Player");

     /**
      * The whole pattern is {0}, so the title is exactly the argument: "clip.ogg" gives
      * "clip.ogg". A translation can add words around it.
      */
     public static final MessageProperty TITLE_MOVIE_STOPPED = new MessageProperty(
         "movieplayer.title.stopped", "{0}");

     /**
      * With "clip.ogg", "Playing" and "00:12" as arguments, this gives "clip.ogg Playing [00:12]".
      * A number passed instead of a string is formatted by locale rules, so 1500 would print as
      * "1,500" in an English locale.
      */
     public static final MessageProperty TITLE_MOVIE_PLAYING = new MessageProperty(
         "movieplayer.title.playing", "{0} {1} [{2}]");
     
     public static final MessageProperty MOVIEPLAYER_OPTIONS = new MessageProperty(
         "movieplayer.options", "Options");
     
     public static final MessageProperty MOVIEPLAYER_PLAYBACK = new MessageProperty(
         "movieplayer.playback", "Playback");
     
     /**
      * The same "Open Video" text as IG_B_OPEN_VIDEO and VT_OPEN_VIDEO, under a movieplayer. key
      * of its own.
      */
     public static final MessageProperty OPEN_FILE_DLG_TITLE = new MessageProperty(
         "movieplayer.dialog.title", "Open Video");
     
     /**
      * {0} takes the file: "a.txt" gives "File a.txt is not recognized as a video file.".
      */
     public static final MessageProperty OPEN_FILE_ERROR = new MessageProperty(
         "movieplayer.invalid_file","File {0} is not recognized as a video file.");
   }
 
   /**
    * Another member class, with its fields created on first access to any of them. PLAY, STOP and
    * PAUSE are bare verbs, while VT_STOP above reads "Stop Recording".
    */
   final class VideoPlaybackActions {
     public static final MessageProperty PLAY = new MessageProperty(
         "playback.action.play", "Play");
        
     public static final MessageProperty STOP = new MessageProperty(
         "playback.action.stop", "Stop");
     
     public static final MessageProperty PAUSE = new MessageProperty(
         "playback.action.pause", "Pause");
   
     public static final MessageProperty FFWD = new MessageProperty(
         "playback.action.ffwd", "Fast Forward");

     public static final MessageProperty RWD = new MessageProperty(
         "playback.action.rwd", "Rewind");
   }   
     
   /**
    * Each error pattern here takes the file as {0}. As a separate member type, its names, such as
    * GENERIC_ERROR, don't clash with top-level constants.
    */
   final class VideoPlaybackErrors {
     /**
      * The space after "{0}." in the first literal separates the sentences once the two parts are
      * joined. With "a.avi" it reads "Unable to open a.avi. Please check file permissions and try
      * again.".
      */
     public static final MessageProperty NO_SUCH_FILE = new MessageProperty(
         "playback.error.no_such_file", "Unable to open {0}. " +
         "Please check file permissions and try again.");
     
     /**
      * UNKNOWN_FILE_FORMAT and GENERIC_ERROR below hold identical patterns under different keys,
      * so a translation can tell the two cases apart even though the English does not.
      */
     public static final MessageProperty UNKNOWN_FILE_FORMAT = new MessageProperty(
         "playback.error.unknown_format", "Can not play {0}, it is not a valid video file.");
     
     public static final MessageProperty UNKNOWN_CODEC = new MessageProperty(
         "playback.error.unknown_codec", "Can not play {0}, unknown codec.");
     
     public static final MessageProperty GENERIC_ERROR = new MessageProperty(
         "playback.error.generic", "Can not play {0}, it is not a valid video file.");
   }
   
   /**
    * State names as adjectives ("Playing"), in contrast to the verbs of VideoPlaybackActions
    * ("Play"), each under its own key.
    */
   final class VideoPlaybackStates {
     public static final MessageProperty PLAYING = new MessageProperty(
         "playback.state.play", "Playing");
     
     public static final MessageProperty STOPPED = new MessageProperty(
         "playback.state.stop", "Stopped");
     
     public static final MessageProperty PAUSED = new MessageProperty(
         "playback.state.pause", "Paused");

     /**
      * {0} takes the rate. Read as a MessageFormat pattern, a number there uses the locale's
      * default number format, which drops trailing zeros and keeps up to three decimals. So 2.0
      * gives "Playing at 2x Speed", 1.25 gives "1.25x" and 0.3333 gives "0.333x".
      */
     public static final MessageProperty PLAYING_ADJ_RATE = new MessageProperty(
         "playback.state.play_adj", "Playing at {0}x Speed");
   }
}
