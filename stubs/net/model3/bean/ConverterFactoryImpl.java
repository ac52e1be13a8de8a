/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.bean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.model3.bean.converters.Converter;
import net.model3.bean.converters.ConverterAdapter;

/**
 * A map of converters by type.
 */
@Singleton
public class ConverterFactoryImpl implements ConverterFactory {

    private final Map<Class<?>, Converter<?>> _converters = new ConcurrentHashMap<Class<?>, Converter<?>>();

    /** The injected factory, with the default converters. */
    @Inject
    public ConverterFactoryImpl() {
        this(true);
    }

    /** @param addDefaults whether to start with converters for String and the number types */
    public ConverterFactoryImpl(boolean addDefaults) {
        if (addDefaults) {
            addDefault(String.class, text -> text);
            addDefault(Integer.class, text -> Integer.valueOf(text.trim()));
            addDefault(Long.class, text -> Long.valueOf(text.trim()));
            addDefault(Short.class, text -> Short.valueOf(text.trim()));
            addDefault(Byte.class, text -> Byte.valueOf(text.trim()));
            addDefault(Double.class, text -> Double.valueOf(text.trim()));
            addDefault(Float.class, text -> Float.valueOf(text.trim()));
            addDefault(BigDecimal.class, text -> new BigDecimal(text.trim()));
            addDefault(BigInteger.class, text -> new BigInteger(text.trim()));
        }
    }

    private <T> void addDefault(final Class<T> type, final Function<String, T> parser) {
        setConverter(type, new ConverterAdapter<T>() {
            @Override
            public T stringToValue(Class<?> wanted, String text) {
                return parser.apply(text);
            }

            @Override
            public boolean canConvertType(Class<?> wanted) {
                return type.equals(wanted);
            }
        });
    }

    @Override
    public Converter<?> getConverter(Class<?> type) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            Converter<?> converter = _converters.get(current);
            if (converter != null) {
                return converter;
            }
        }
        return null;
    }

    @Override
    public void setConverter(Class<?> type, Converter<?> converter) {
        _converters.put(type, converter);
    }
}
