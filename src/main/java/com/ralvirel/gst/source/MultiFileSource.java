/*
 * Wraps the GStreamer multifilesrc element, which reads a sequence of files named by a
 * printf-style location template and an index; for example, template "/frames/%05d" with index 3
 * reads "/frames/00003" next. As with the sink, dir caches the template's parent, so the directory
 * and the filename can be set separately.
 */
package com.ralvirel.gst.source;

import com.ralvirel.gst.element.LazySource;

import java.io.File;

public class MultiFileSource extends LazySource {
    public static final String FACTORY_NAME = "multifilesrc";
    
    private File dir;

    public MultiFileSource() {
        super(FACTORY_NAME);
    }

    public MultiFileSource(String name) {
        super(FACTORY_NAME, name);
    }
    
    public MultiFileSource(String name, String locationTemplate) {
        super(FACTORY_NAME, name);
        setLocationTemplate(locationTemplate);
    }
    
    public String getLocationTemplate() { return (String) getProperty("location"); }
    /**
     * Storing a path always recomputes dir; a bare filename leaves dir null.
     */
    public void setLocationTemplate(String location) { dir = new File(location).getParentFile(); setProperty("location", location); }
    
    public File getDirectory() { return dir; }
    public void setDirectory(File dir) { this.dir = dir; 
        final String location = getLocationTemplate();
        File template;
        if (location == null) {
            template = new File(dir, "%05d");
        } else {
            template = new File(dir, new File(location).getName());
        }
        setLocationTemplate(template.getAbsolutePath());
    }
    
    public Integer getFrameIndex() { return (Integer) getProperty("index"); }
    public void setFrameIndex(final Integer startIndex) { setProperty("index", startIndex); }
    
    /**
     * Needs a location that is already set, because new File rejects a null path.
     */
    public String getFilenameTemplate() {
        final String location = getLocationTemplate();
        return new File(location).getName();
    }
    public void setFilenameTemplate(final String name) {
        // With no cached directory the name is stored as given, so it stays relative.
        if (dir != null) {
            setLocationTemplate(new File(dir, name).getAbsolutePath());
        } else {
            setLocationTemplate(name);
        }
    }
}
