package org.alnetec;

/**
 * One XML attribute as handed to converters: its name and its raw value.
 */
public class Attribute {
    private final String _name;
    private final String _value;

    public Attribute(String name, String value) {
        _name = name;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public String getValue() {
        return _value;
    }
}
