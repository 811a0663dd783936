package com.ralvirel.av4.resource;

import com.ralvirel.util.StringUtils;

/**
 * Models a String resource from AV4 for
 * inclusion elsewhere in the app.
 */
public class StringProperty  extends DefaultableProperty {

    public StringProperty(String propertyName, String defaultValue) {
        super(propertyName, defaultValue);
    }

    public String getValue(){
        final String value = AV4Service.getInstance().get(this);
       return (value == null || StringUtils.isEmpty(value)) ? null : value;
    }

}
