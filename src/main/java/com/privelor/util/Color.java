package com.privelor.util;

import java.io.Serializable;

/**
 * An RGB colour, each component 0-255. UVIndex and UvIndexLevel use it for their category colours;
 * views read the components (red, green, blue) to build an Android colour.
 */
public class Color implements Serializable {

    public final int red;
    public final int green;
    public final int blue;

    public Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
