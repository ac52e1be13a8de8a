package org.alnetec;

import java.util.HashMap;
import java.util.Map;

/**
 * The layout converters, one per layout class; a layout attribute names its converter by id.
 */
public class LayoutConverterLibrary {
    private static final LayoutConverterLibrary INSTANCE = new LayoutConverterLibrary();

    private final Map<Class, LayoutConverter> _converters = new HashMap<Class, LayoutConverter>();

    public static LayoutConverterLibrary getInstance() {
        return INSTANCE;
    }

    private LayoutConverterLibrary() {
    }

    /**
     * registers the converter for the layout class, replacing an earlier one
     */
    public void register(Class layoutClass, LayoutConverter converter) {
        _converters.put(layoutClass, converter);
    }

    /**
     * the converter of the layout class, null when none is registered
     */
    public LayoutConverter getLayoutConverter(Class layoutClass) {
        return _converters.get(layoutClass);
    }

    /**
     * the converter whose id matches, ignoring case; null when none does
     */
    public LayoutConverter getLayoutConverterByID(String id) {
        for (LayoutConverter converter : _converters.values()) {
            if (converter.getID().equalsIgnoreCase(id)) {
                return converter;
            }
        }
        return null;
    }
}
