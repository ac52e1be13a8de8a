/*
 * Static helpers for bean-property work: null-safe hashing, sorting items by property comparators,
 * and storing or reading per-type attributes (null text, table views, form definitions) on bean
 * and property contexts. Each setter writes an attribute that a matching getter or view factory
 * reads back under the same key, so values set here take effect only if they are set before those
 * readers look them up.
 */
package net.selnenix.beanprops;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.java.dev.properties.RProperty;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IBeanContext;
import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.container.PropertyContextable;
import net.java.dev.properties.util.BeanComparator;
import net.java.dev.properties.util.LazyPropertyContext;
import net.model3.collections.ListX;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.selnenix.swing.beanprops.DefaultBeanViewsFactory;
import net.selnenix.swing.beanprops.TableViewDefinition;
import net.selnenix.swing.beanprops.form.FormDefinition;

public class BeanPropsHelper {
    private static final Logger logger = LoggerHelper.getLogger();

    /**
     * Hashes the property's current value, so a property holding null hashes to 0 instead of
     * throwing.
     */
    public static final int hashCode( final RProperty<?> property) {
        final Object value = property.get();
        return value == null ? 0 : value.hashCode();
    }

    /**
     * The comparator is built from all given contexts together, and the caller receives the list
     * that ListX.create returned, sorted in place.
     */
    public static final <T> List<T> createSortedList(
        final Collection<T> items, final PropertyContextable... propertyContexts ) {
        final List<T> sortedList = ListX.create( items );
        Collections.sort( sortedList, BeanComparator.create( propertyContexts ) );
        return sortedList;
    }

    public static void setNullText(Class<?> clazz, String nullText){
        BeanContainer.get().getContext(clazz).setAttribute("null-text", nullText);
    }

    /**
     * Falls back to an empty string when no "null-text" attribute was set for the class: a class
     * never passed to setNullText yields "".
     */
    public static String getNullText(Class<?> clazz){
        final String text = ( String ) BeanContainer.get().getContext(clazz).getAttribute("null-text");
        if (text == null ) return "";
        return text;
    }

    public static void setTableViewDefinition (
            final IBeanContext context, final List<IPropertyContext> propertyContexts) {
        context.setAttribute(DefaultBeanViewsFactory.KeyTableViewDefinition, new TableViewDefinition(context.getType(), propertyContexts));
    }

    /**
     * Takes the bean type from the first context's parent bean, so propertyContexts must hold at
     * least one entry; an empty list throws.
     */
    public static void setTableViewDefinition (
            final IPropertyContext context, final List<IPropertyContext> propertyContexts) {
        context.setAttribute(DefaultBeanViewsFactory.KeyTableViewDefinition, new TableViewDefinition(
                propertyContexts.get(0).getParentBeanContext().getType(), propertyContexts));
    }

    public static void setFormDefinition (final IBeanContext context, final FormDefinition formDefinition) {
        context.setAttribute(DefaultBeanViewsFactory.KeyFormDefinition, formDefinition);
    }

    public static FormDefinition getFormDefinition (final IBeanContext context) {
        return ( FormDefinition ) context.getAttribute(DefaultBeanViewsFactory.KeyFormDefinition);
    }

    public static void setFormDefinition (final IPropertyContext context, final FormDefinition formDefinition) {
        context.setAttribute(DefaultBeanViewsFactory.KeyFormDefinition, formDefinition);
    }

    /**
     * Wraps the context and name in a LazyPropertyContext instead of looking the property up here.
     */
    public static IPropertyContext getProperty (final IBeanContext context, final String propertyName) {
        return new LazyPropertyContext(context, propertyName);
    }

}
