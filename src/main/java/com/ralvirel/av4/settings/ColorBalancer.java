/*
 * Exposes brightness, contrast and saturation as Double values, each with a getter and a setter.
 */
package com.ralvirel.av4.settings;

public interface ColorBalancer {

    public Double getBrightness();

    public void setBrightness(Double brightness);

    public Double getContrast();

    public void setContrast(Double contrast);

    public Double getSaturation();

    public void setSaturation(Double saturation);
}
