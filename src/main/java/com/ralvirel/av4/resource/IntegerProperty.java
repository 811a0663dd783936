package com.ralvirel.av4.resource;

import com.ralvirel.util.StringUtils;

/**
 * Models an Integer resource from AV4 for
 * inclusion elsewhere in the app.
 */
public class IntegerProperty  extends DefaultableProperty {
    public IntegerProperty(String propertyName, Integer defaultValue) {
        super(propertyName, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public Integer getValue(){
        final String value = AV4Service.getInstance().get(this);
        return (value == null || StringUtils.isEmpty(value)) ? null : Integer.valueOf(value);
    }
}
