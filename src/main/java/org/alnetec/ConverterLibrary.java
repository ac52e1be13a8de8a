/*
 * A single shared map from setter parameter type to the Converter that turns attribute text into
 * that type, filled in the constructor. String text goes through the localizer when one is given
 * and is not trimmed. Each primitive and its box share one converter that trims the text and
 * parses it. getConverter returns null for a type that was never registered.
 */
package org.alnetec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The converters from attribute text to setter parameter types: String (through the localizer),
 * the primitives and their boxes.
 */
public class ConverterLibrary {
    private static final ConverterLibrary INSTANCE = new ConverterLibrary();

    private final Map<Class, Converter> _converters = new HashMap<Class, Converter>();

    public static ConverterLibrary getInstance() {
        return INSTANCE;
    }

    private ConverterLibrary() {
        register(String.class, new Converter() {
            @Override
            public Class convertsTo() {
                return String.class;
            }

            @Override
            public Object convert(Class cls, Attribute a, Localizer lz) {
                // With a null localizer the raw text is returned. Strings are not trimmed, unlike
                // the parsed types.
                return lz == null ? a.getValue() : lz.getString(a.getValue());
            }
        });
        // Boolean.valueOf gives true only for "true" in any case; "yes" or "1" give false.
        register(boolean.class, Boolean.class, Boolean::valueOf);
        // The trimmed text's first character is taken, so " xy " gives 'x', and empty text throws
        // StringIndexOutOfBoundsException.
        register(char.class, Character.class, s -> s.charAt(0));
        register(byte.class, Byte.class, Byte::valueOf);
        register(short.class, Short.class, Short::valueOf);
        // The numeric parsers throw NumberFormatException on text such as "12a" or "".
        register(int.class, Integer.class, Integer::valueOf);
        register(long.class, Long.class, Long::valueOf);
        register(float.class, Float.class, Float::valueOf);
        register(double.class, Double.class, Double::valueOf);
    }

    private void register(Class primitive, Class box, Function<String, Object> parse) {
        Converter converter = new Converter() {
            @Override
            public Class convertsTo() {
                // The box type is reported even when the converter was looked up under the
                // primitive.
                return box;
            }

            @Override
            public Object convert(Class cls, Attribute a, Localizer lz) {
                return parse.apply(a.getValue().trim());
            }
        };
        // The same instance is stored under both keys, so int and Integer setters convert alike.
        register(primitive, converter);
        register(box, converter);
    }

    public void register(Class type, Converter converter) {
        // A later registration for the same type replaces the earlier converter.
        _converters.put(type, converter);
    }

    public boolean hasConverter(Class type) {
        return _converters.containsKey(type);
    }

    public Converter getConverter(Class type) {
        return _converters.get(type);
    }
}
