package com.ralvirel.gst.element;

/**
 * Wrapper around actual gstreamer element whose properties
 * may be read and set publicly.
 * 
 */
public class MutableElement extends LazySource implements FilterWrapper {
    
    /**
     * Creates a lazy wrapper using the registered factory name.
     * 
     * @see ElementFactory
     * 
     * @param factoryName
     */
    public MutableElement(String factoryName) {
        super(factoryName);
    }
    
    /**
     * Creates a lazy wrapper using the registered factory name
     * and a given name for the gst element.
     * @param factoryName
     * @param name
     */
    public MutableElement(String factoryName, String name) {
        super(factoryName, name);
    }
    
    @Override
    public Object getProperty(String property) {
        return super.getProperty(property);
    }
    
    @Override
    public void setProperty(String property, Object value) {
        super.setProperty(property, value);
    }
}
