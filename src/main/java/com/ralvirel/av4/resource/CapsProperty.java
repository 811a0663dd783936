package com.ralvirel.av4.resource;

import org.gstreamer.Caps;

/**
 * A capabilities object {@see Caps} that can be tied to a context-specific 
 * resource stored in {@see AV4Service}. This is essentially useful if you
 * want to define the dynamic value for a certain caps used within your
 * application, but have it be resolved in context based on user preferences
 */
public class CapsProperty extends DefaultableProperty {

    private Caps caps;

    public CapsProperty(String propertyName) {
        this(propertyName, null);
    }

    public CapsProperty(String propertyName, Caps defaultCaps) {
        super(propertyName, defaultCaps == null ? "" : defaultCaps.toString());
    }

    /**
     * Returns the caps object that this property refers to. The default
     * format used in this case is the format set for this property in the
     * users' settings, at the time the object was first instantiated.
     */
    public Caps getCaps() {
        if (this.caps == null)
            instantiate();
        return caps;
    }

    private synchronized void instantiate() {
        if (this.caps == null) {
            AV4Service service = AV4Service.getInstance();
            String capsString = service.get(this);
            if (capsString != null && capsString.length() != 0)
                caps = new Caps(capsString);
            else
                this.caps = Caps.anyCaps();
        }
    }
}
