/*
 * Maintains a map from names to measurement scales plus the name of the selected scale, persisting
 * both through Java Preferences with PrefObj. The constructor reads the saved map and name when a
 * backing store answers, then fills in any missing presets; without a store, only the presets live
 * in memory. Adding a scale also selects it, and addScale and removeScale each rewrite the whole
 * map and the selected name to the store.
 */
package ij.plugin.filter;

import com.ralvirel.av4.image.MeasurementScale;

import ij.util.PrefObj;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps track of micron/pixel ratios and stores information about them. Tries to store information
 * in a platform-dependant backing store, such as the Windows registry, but will keep the
 * information in memory only if there is no backing store.
 */
public class ImageScaleRegistry {

	private static final String BACKING_STORE_AVAIL = "BackingStoreAvail";

	static final Logger logger = LoggerFactory.getLogger(ImageScaleRegistry.class);

	/**
	 * Preset scales that addDefaultScales inserts only where the map has no scale with the same
	 * name, so stored entries with those names are kept.
	 */
	MeasurementScale msT17541C_4x = new MeasurementScale("T-17541C (4x)", 5.2, 2, 1d,	1d, "µm");
	MeasurementScale msT17541C_10x = new MeasurementScale("T-17541C (10x)", 15.7, 2, 1d, 1d,"µm");
	MeasurementScale msT17541C_40x = new MeasurementScale("T-17541C (40x)", 60d, 2, 1d, 1d,	"µm");
	MeasurementScale msKena_2x = new MeasurementScale("Kena (2x)", 188d, 2, 1d, 1d,"mm");
	MeasurementScale msKena_4x = new MeasurementScale("Kena (4x)", 377d, 2, 1d, 1d,"mm");
	MeasurementScale msKena_10x = new MeasurementScale("Kena (10x)", 494d, 2, 1d,1d, "mm");
	MeasurementScale msT19542C_4x = new MeasurementScale("T-19542C (4x)", 13d, 2,1d, 1d, "µm");
	MeasurementScale msT19542C_10x = new MeasurementScale("T-19542C (10x)", 30.0, 2, 1d, 1d,"µm");
	MeasurementScale msT19542C_40x = new MeasurementScale("T-19542C (40x)", 150d, 2, 1d, 1d,"µm");
	MeasurementScale msT19542C_100x = new MeasurementScale("T-19542C (100x)", 400d, 2, 1d, 1d,"µm");
	MeasurementScale msT19642C_4x = new MeasurementScale("T-19642C (4x)", 11.2d, 2, 1d, 1d, "µm");
	MeasurementScale msT19642C_10x = new MeasurementScale("T-19642C (10x)",	28.3d, 2, 1d, 1d,"µm");
	MeasurementScale msT19642C_40x = new MeasurementScale("T-19642C (40x)",	107.29d, 2, 1d,	1d, "µm");
	MeasurementScale msT19642C_100x = new MeasurementScale("T-19642C (100x)",	278.8d, 2, 1d, 1d,"µm");

	/**
	 * Null means no scale is selected, and getCurrentScale then returns null.
	 */
	private String currentScale = null;
	private Map<String, MeasurementScale> scales = new LinkedHashMap<String, MeasurementScale>();
	private Preferences prefs;

	public ImageScaleRegistry() {
		prefs = Preferences.userNodeForPackage(ImageScaleRegistry.class);
		// Each preset added here goes through addScale, so the last preset added becomes current,
		// and each insertion attempts a store write that fails quietly.
		if (!isBackingStoreAvailable()) {
			System.out.println("no prefs backing store - loading defaults");
			addDefaultScales();
		}
		else {
			try {
				System.out.println("loading from prefs backing store");
				if (prefs.nodeExists("scales")) {
					// Replaces the empty map with the saved one before presets are merged in, so
					// saved scales win over presets with equal names.
					scales = (Map<String, MeasurementScale>) PrefObj.getObject(prefs, "scales");
					addDefaultScales();
				}
				else {
					System.out.println("Couldn't find measurement scales map, adding defaults.");
					addDefaultScales();
				}
				// A saved name overrides the selection left by the preset insertions above;
				// otherwise that selection is written to the store.
				if (prefs.nodeExists("currentScale")) {
					System.out.println("Couldn't find currentScale strign, adding default.");
					currentScale = (String) PrefObj.getObject(prefs, "currentScale");
				}
				else {
					PrefObj.putObject(prefs, "currentScale", currentScale);
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (BackingStoreException e) {
				e.printStackTrace();
			}
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// scales that could not be read back leave the defaults
			addDefaultScales();
		}
	}

	public MeasurementScale getCurrentScale() {
		if (currentScale == null)
			return null;
		// A selected name that is no longer a key also yields null.
		return scales.get(currentScale);
	}
	
	/**
	 * @return null if not set.
	 */
	public String getCurrentScaleName()
	{
		return currentScale;
	}
	
	public void setCurrentScaleName(String currentScale)
	{
		// Unknown names are rejected, so a non-null selection names a key at the time it is set;
		// this method does not write to the store.
		if (scales.containsKey(currentScale) == false)
			throw new IllegalStateException("No such scale '"+ currentScale + "'");
			
		this.currentScale = currentScale;
	}

	
	/**
	 * @return An unmodifiable set of String scale names.
	 */
	public Set<String> getScaleNames()
	{
		// A read-only view that reflects later additions and removals.
		return Collections.unmodifiableSet(scales.keySet());
	}

	public Map<String, MeasurementScale> getScales()
	{
		// Returns the live map itself, so changes made through it skip the store write in addScale
		// and removeScale.
		return scales;
	}

	public MeasurementScale getScale(String scaleName) {
		return scales.get(scaleName);
	}

	public void addScale(MeasurementScale scale)
	{
		// An existing scale with the same name is replaced.
		scales.put(scale.getName(), scale);
		setCurrentScaleName(scale.getName());		
		updatePrefsBacking();
	}

	private void addMissingScale(MeasurementScale m)
	{
		// Skips names already present so loaded or user-edited scales are not overwritten.
		if (!scales.containsKey(m.getName()))
			addScale(m);
	}
	
	private void addDefaultScales()
	{
		addMissingScale(msT17541C_4x);
		addMissingScale(msT17541C_10x);
		addMissingScale(msT17541C_40x);
		addMissingScale(msKena_2x);
		addMissingScale(msKena_4x);
		addMissingScale(msKena_10x);
		addMissingScale(msT19542C_4x);
		addMissingScale(msT19542C_10x);
		addMissingScale(msT19542C_40x);
		addMissingScale(msT19542C_100x);
		addMissingScale(msT19642C_4x);
		addMissingScale(msT19642C_10x);
		addMissingScale(msT19642C_40x);
		addMissingScale(msT19642C_100x);
	}

	/**
	 * @param scale A String name.
	 * @return True if successfully removed.
	 */
	public boolean removeScale(String scale)
	{
		if (!scales.containsKey(scale))
			return false;
		
		// Clears the selection only when it is the scale being removed, so getCurrentScale does
		// not look up a missing key.
		if ((currentScale != null && !currentScale.equals("")) && currentScale.equals(scale))
			currentScale = null;

		scales.remove(scale);
		updatePrefsBacking();
		return true;
	}

	/**
	 * Toggles a value in the Preferences store and flushes it. If this
	 * works, then there is likely a backing store.
	 */
	public static boolean isBackingStoreAvailable()
	{
		Preferences prefs = Preferences.userNodeForPackage(ImageScaleRegistry.class);
		try {
			// Flipping the flag guarantees a changed value, so flush must actually reach the
			// store; each call leaves the stored flag inverted.
			boolean oldValue = prefs.getBoolean(BACKING_STORE_AVAIL, false);
			prefs.putBoolean(BACKING_STORE_AVAIL, !oldValue);
			prefs.flush();
			return true;

		}
		catch (BackingStoreException e) {
			System.out.println("Backing store not available to store AV4 preferences.");
		}
		return false;
	}

	private void updatePrefsBacking() {
		// Repeats the flag flip and flush so a missing store throws before the map is serialized.
		prefs = Preferences.userNodeForPackage(ImageScaleRegistry.class);
		try {
			boolean oldValue = prefs.getBoolean(BACKING_STORE_AVAIL, false);
			prefs.putBoolean(BACKING_STORE_AVAIL, !oldValue);
			prefs.flush();

			PrefObj.putObject(prefs, "scales", scales);
			PrefObj.putObject(prefs, "currentScale", currentScale);
			prefs.flush();
		}
		catch (BackingStoreException e) {
			// On failure the map and selection stay in memory and the method returns normally.
			logger.error("No backing store for ImageScaleRegistry");
			// we couldn't store it, it's an in memory only map.
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the number of scale available. 
	 */
	public int getSize() {
		// Counts presets and user scales together.
		return scales.size();
	}

}
