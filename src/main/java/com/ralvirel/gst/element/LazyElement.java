package com.ralvirel.gst.element;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.gstreamer.Element;
import org.gstreamer.ElementFactory;
import org.gstreamer.State;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper around actual gstreamer element.
 * 
 * Classes extending LazyElement may override {@link #createElement()}
 * that will instantiate the element when it is first requested.
 * 
 * LazyElement will propagate all setters to the actual gst element, except 
 * name.  The element name must be set before the element is instantiated.
 */
public class LazyElement implements ElementWrapper {
    
    final static Logger logger = LoggerFactory.getLogger(LazySource.class);
    
    
    private String factoryName;
    private String name;
    private Map<String, Object> props;
    private Element element;

    /**
     * For extension only
     */
    protected LazyElement() {
    }
    
    /**
     * Creates a lazy wrapper using the registered factory name.
     * 
     * @see ElementFactory
     * 
     * @param factoryName
     */
    public LazyElement(String factoryName) {
        this(factoryName, null);
    }
    
    /**
     * Creates a lazy wrapper using the registered factory name
     * and a given name for the gst element.
     * @param factoryName
     * @param name
     */
    public LazyElement(String factoryName, String name) {
        this.factoryName = factoryName;
        this.name = name;
    }
    
    public String getFactoryName() {
        return factoryName;
    }
    
    public String getName() {
        if(element != null) return element.getName();
        
        return name;
    }
    
    public Element getElement() {
        if(element == null) {
         
            element = createElement();
        }
        return element;
    }
    
    protected void setName(String name) {
        if(element != null) {
            throw new IllegalStateException("Must set name before element is instantiated.");
        }
        this.name = name;
    }
    
    /**
     * Creates an instance of the element from the factory name
     * and applies the properties set so far.
     * @return
     */
    protected Element createElement() {
        //check
        if(factoryName == null) {
            throw new IllegalStateException("Must specify the factoryName for the element");
        }
        //create
        Element elem = ElementFactory.make(factoryName, name);
        //apply properties
        if(props != null) {
            for (Map.Entry<String, Object> prop : props.entrySet()) {
                elem.set(prop.getKey(), prop.getValue());    
            }
        }
        return elem;
    }
    
    /**
     * Returns true of the source element has been initialized
     * @return
     */
    protected boolean isInstantiated() {
        return element != null;
    }
    
    protected void setProperty(String property, Object value) {
        if(element != null) {
            element.set(property, value);
        } else {
            if(this.props == null) {
                props = new LinkedHashMap<String, Object>();
            }
            if(value == null) {
                props.remove(property);
            } else {
                props.put(property, value);
            }
        }
    }
    
    protected Object getProperty(String property) {
        if(element == null) {
            return props != null ? props.get(property) : null;
        }
        return element.get(property);
    }
    
    
    /**
     * Un-wraps the elements into actual gstreamer elements. Will ignore
     * null element wrappers.
     * @param wrappers
     * @return
     */
    public static Element[] unwrap(ElementWrapper ... wrappers) {
        return unwrap(Arrays.asList(wrappers));
    }
    
    /**
     * Un-wraps the elements into actual gstreamer elements. Will ignore
     * null element wrappers.
     * @param wrappers
     * @return
     */
    public static Element[] unwrap(List<ElementWrapper> wrappers) {
        List<Element> elems = new LinkedList<Element>();
        for (ElementWrapper wrapper : wrappers) {
            if(wrapper != null) {
                elems.add(wrapper.getElement());
            }
        }
        return elems.toArray(new Element[elems.size()]);
    }
    
    /**
     * Sets the state on the given contained elements. Will ignore
     * null element wrappers.
     * @param state
     * @param wrappers
     */
    public static void setState(State state, ElementWrapper ... wrappers) {
        for (ElementWrapper wrapper : wrappers) {
            if(wrapper != null) {
                logger.info("Set state to {} for {}", state, wrapper);
                wrapper.getElement().setState(state);
            }
        }
    }
    
    /**
     * Returns true if the plugin associated with the element name is 
     * found. Otherwise false.
     */
    public static boolean isPluginAvailable(String name) {
        try {
            ElementFactory.find(name);
            return true;
        } 
        catch(IllegalArgumentException e) { 
            return false; 
        }
    }
    
}
