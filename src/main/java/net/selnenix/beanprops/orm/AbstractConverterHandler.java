/*
 * Joins a single-column JDBC handler and a string converter in one type, so each subclass supplies
 * database mapping and text conversion; canConvertType defers to canHandleType, so both accept the
 * same classes.
 */
package net.selnenix.beanprops.orm;

import net.java.dev.properties.jdbc.handlers.SingleColumnHandler;
import net.model3.bean.converters.Converter;

public abstract class AbstractConverterHandler<T> extends SingleColumnHandler<T> implements Converter<T> {

    public final boolean canConvertType( Class<?> aClass) {
        return canHandleType( aClass );
    }

    public abstract T stringToValue( final Class<?> requestedType, final String value);
    public abstract String valueToString( final T value);
}
