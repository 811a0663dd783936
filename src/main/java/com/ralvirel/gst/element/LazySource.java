package com.ralvirel.gst.element;

import org.gstreamer.Element;

/**
 * Wrapper around actual gstreamer element.
 * 
 * Classes extending LazySource may override {@link #createElement()}
 * that will instantiate the source element when the ElementWrapper is linked.
 * 
 * LazySource will propagate all setters to the actual gst element, except 
 * name.  The element name must be set before the element is instantiated.
 */
public class LazySource extends LazyElement implements SourceWrapper {

    /**
     * For extension only
     */
    protected LazySource() {
    }
    
    /**
     * Creates a lazy wrapper using the registered factory name.
     * 
     * @see ElementFactory
     * 
     * @param factoryName
     */
    public LazySource(String factoryName) {
        super(factoryName);
    }
    
    /**
     * Creates a lazy wrapper using the registered factory name
     * and a given name for the gst element.
     * @param factoryName
     * @param name
     */
    public LazySource(String factoryName, String name) {
        super(factoryName, name);
    }
    
    
    public SourceWrapper filter(FilterWrapper filter) {
        if(filter == null) return this;
        
        Element me = getElement();
        Element them = filter.getElement();
        
        if(!me.link(them)) {
            throw new IllegalStateException("Could not link " + me + " to " + them);
        }
        return filter;
    }
    
    public <T extends SinkWrapper> T link(T sink) {
        if(sink == null) throw new NullPointerException();
        
        Element me = getElement();
        Element them = sink.getElement();
        if(!me.link(them)) {
            throw new IllegalStateException("Could not link " + me + " to " + them);
        }
        return sink;
    }
    
    public <T extends SinkWrapper> T link(String padName, T sink, String destPadName) {
        Element me = getElement();
        Element them = sink.getElement();
        if(!Element.linkPads(me, padName, them, destPadName)) {
            throw new IllegalStateException(
                "Could not link " + padName + " to " + destPadName + ". " +
                "Check that they have a common ancestor."
            );
        }
        return sink;
    }
    
    public <T extends SinkWrapper> T unlink(T sink) {
        getElement().unlink(sink.getElement());
        return sink;
    }
    
    
}
