/*
 * Batch-loads lazily loaded property values with one query instead of one per item, and provides a
 * varargs-to-array shortcut.
 */
package net.selnenix.beanprops.orm;

import java.util.List;

import net.java.dev.properties.Property;
import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.events.OnGet;
import net.java.dev.properties.events.OnGetListener;
import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.LazyLoader;
import net.model3.bean.converters.ConverterAdapter;
import net.model3.lang.StringX;
import net.model3.util.StringJoiner;

public class OrmHelper {

    public static void eagerlyLoadProperty( final List<?> items, final Property<?> property) {
        // An empty list returns without building or running a query.
        if ( items.size() == 0 ) return;
        final IPropertyContext context = property.getContext();
        final String ids = new StringJoiner(items, ",", new ConverterAdapter<Object>(){
            public String valueToString(Object value) {
                // Each item's value for this property is cast to OnGetListener, so the join throws
                // if a value is not one.
                final Property<Object> valueProperty = (Property<Object>) context.getProperty(value);
                final OnGet onGet = ((OnGetListener) valueProperty).getOnGet();
                if (onGet instanceof LazyLoader) {
                    // Only the first primary-key value is used; values not loaded through a
                    // LazyLoader yield null.
                    return ""+((LazyLoader) onGet).getPrimaryKeyValues()[0];
                }
                else {
                    return null;
                }
            }
        }).toString();
        // Nothing is queried when no ids were collected.
        if ( StringX.isBlank( ids ) ) return;

        // Keys 3 and 7 give the condition "id in (3,7)", so the target type's key column must be
        // named id.
        CurrentSession.get().select(
            context.getType(), "id in (" + ids + ")");
    }

    public static <T> T[] makeArray (T ...items) {
        // Returns the varargs array itself.
        return items;
    }


}
