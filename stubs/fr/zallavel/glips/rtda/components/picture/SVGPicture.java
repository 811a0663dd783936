/*
 * Stand-in for the runtime host that loads the fr.zallavel.glips.extension
 * plug-ins (a separate program, not in this repository): a plain version of
 * the host classes they use, written from their calls.
 */
package fr.zallavel.glips.rtda.components.picture;

import fr.zallavel.glips.rtda.action.AbstractJWidgetAction;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A view shown by the host. Its main display holds what the host configures:
 * the user's rights, the tags and their types, the databases, the view
 * browsers and the requests the plug-ins make of the host.
 */
public class SVGPicture {

	private final MainDisplay mainDisplay;
	private final ViewBrowser viewBrowser;

	public SVGPicture(MainDisplay mainDisplay, String viewBrowserId) {
		this.mainDisplay = mainDisplay;
		this.viewBrowser = viewBrowserId == null ? null : new ViewBrowser(viewBrowserId);
	}

	public MainDisplay getMainDisplay() {
		return mainDisplay;
	}

	/** The view browser showing this picture, or null. */
	public ViewBrowser getViewBrowser() {
		return viewBrowser;
	}

	public PictureCanvas getCanvas() {
		return new PictureCanvas(this);
	}

	public static class PictureCanvas {
		private final SVGPicture picture;

		PictureCanvas(SVGPicture picture) {
			this.picture = picture;
		}

		public SVGPicture getPicture() {
			return picture;
		}
	}

	public static class ViewBrowser {
		private final String id;

		ViewBrowser(String id) {
			this.id = id;
		}

		public String getViewBrowserId() {
			return id;
		}
	}

	public static class MainDisplay {
		/** The rights of the user logged in; none unless the host grants them. */
		public final Set<String> userRights = new HashSet<String>();
		public final Map<String, Object> tags = new HashMap<String, Object>();
		public final Map<String, Integer> tagTypes = new HashMap<String, Integer>();
		public final Map<String, String> dataBaseUrls = new HashMap<String, String>();
		public boolean testVersion;
		private final List<AbstractJWidgetAction> actions = new ArrayList<AbstractJWidgetAction>();
		private final ViewBrowsersManager viewBrowsersManager = new ViewBrowsersManager();
		private final AnimationsHandler animationsHandler = new AnimationsHandler(this);
		private final PictureManager pictureManager = new PictureManager(this);
		private Frame topLevelFrame;

		public ViewBrowsersManager getViewBrowsersManager() {
			return viewBrowsersManager;
		}

		public AnimationsHandler getAnimationsHandler() {
			return animationsHandler;
		}

		public PictureManager getPictureManager() {
			return pictureManager;
		}

		public Frame getTopLevelFrame() {
			return topLevelFrame;
		}

		public void setTopLevelFrame(Frame frame) {
			topLevelFrame = frame;
		}

		public void addAction(AbstractJWidgetAction action) {
			actions.add(action);
		}

		/** Sets a tag and tells the actions that watch it. */
		public void setTag(String name, Object value) {
			tags.put(name, value);
			Map<String, Object> change = new LinkedHashMap<String, Object>();
			change.put(name, value);
			for (AbstractJWidgetAction action : new ArrayList<AbstractJWidgetAction>(actions)) {
				if (action.getDataNames().contains(name)) {
					action.dataChanged(new fr.zallavel.glips.rtda.animaction.DataEvent(change));
				}
			}
		}
	}

	public static class ViewBrowsersManager {
		private final Map<ViewLoadedListener, String> listeners = new LinkedHashMap<ViewLoadedListener, String>();

		public void addViewLoadedListener(String target, ViewLoadedListener listener) {
			listeners.put(listener, target);
		}

		public void removeViewLoadedListener(ViewLoadedListener listener) {
			listeners.remove(listener);
		}

		/** The host has loaded a view in the target browser. */
		public void fireViewLoaded(String target, String xmlViewPath) {
			for (Map.Entry<ViewLoadedListener, String> e : new ArrayList<Map.Entry<ViewLoadedListener, String>>(listeners.entrySet())) {
				if (e.getValue().equals(target)) {
					e.getKey().viewLoaded(xmlViewPath);
				}
			}
		}
	}

	/** Records the requests made of the host, in order. */
	public static class AnimationsHandler {
		public final List<String> requests = new ArrayList<String>();
		private final MainDisplay display;

		AnimationsHandler(MainDisplay display) {
			this.display = display;
		}

		public void fireQuitProgramRequest() {
			requests.add("quit");
		}

		public void fireReturnToLastViewRequest(String target) {
			requests.add("returnToLast " + target);
		}

		public void fireViewDisplayRequest(String target, String uri) {
			requests.add("display " + target + " " + uri);
		}

		public boolean isTestVersion() {
			return display.testVersion;
		}
	}

	public static class PictureManager {
		private final MainDisplay display;

		PictureManager(MainDisplay display) {
			this.display = display;
		}

		/** The address of a project's view, or "" for no view. */
		public String getViewUri(String project, String viewPath) {
			return viewPath.equals("") ? "" : "project:/" + project + viewPath;
		}

		public ConfigurationDocument getConfigurationDocument(SVGPicture picture) {
			return new ConfigurationDocument(display);
		}
	}

	public static class ConfigurationDocument {
		private final MainDisplay display;

		ConfigurationDocument(MainDisplay display) {
			this.display = display;
		}

		public int getTagType(String tag) {
			Integer type = display.tagTypes.get(tag);
			return type == null ? fr.zallavel.glips.rtda.AnimationsToolkit.DOUBLE : type;
		}

		public String getDataBaseUrl(String dbName) {
			return display.dataBaseUrls.get(dbName);
		}
	}
}
