/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.bean;

import com.google.inject.ImplementedBy;

import net.model3.bean.converters.Converter;

/**
 * Converters by value type. The injected one holds converters for String and the number types.
 */
@ImplementedBy(ConverterFactoryImpl.class)
public interface ConverterFactory {

    /** @return the converter set for the type or its nearest superclass, or null when none is */
    Converter<?> getConverter(Class<?> type);

    void setConverter(Class<?> type, Converter<?> converter);
}
