package org.alnetec;

/**
 * Localizes attribute text; this default has no bundle and gives every key back as is.
 */
public class Localizer {

    public String getString(String key) {
        return key;
    }
}
