package com.ralvirel.av4.resource;

/**
 * Represents the abstract base for a property to be looked up
 * in the context of the currently loaded locale. A valid entry must exist
 * in the properties files or provide default values for this property object
 * to work. Additionally a default is always RECOMMENDED.
 * <p/>
 * Subclasses of this base can be used to retrieve dynamic property values for
 * use in the application.
 * <p/>
 * <b>General / GeneralLabel pair</b>
 * <i>
 * general=<Some general value>|some default value
 * generalLabel=some lablel|some.NonDynamicLabel
 * </i>
 * The user can update the value of the property of course.
 *
 * @see AV4Service
 */
public class DefaultableProperty {
    /**
     * The property-sheet entry that is used to identify the inner property
     */
    protected final String propertyName;
    /**
     * A default value that is supplied to the class. Note there is no default
     * locale specific value. Use this value to point to some other value.
     */
    protected final String defaultValue;

    protected DefaultableProperty(String propertyName, String defaultValue) {
        this.propertyName = propertyName;
        this.defaultValue = defaultValue;
        AV4Service.getInstance().registerProperty(this);
    }

    /**
     * The property-sheet string that wraps the inner property.
     */
    public String getPropertyName() {
        return propertyName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
