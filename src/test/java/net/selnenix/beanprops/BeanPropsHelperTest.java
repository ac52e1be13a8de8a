/*
 * Exercises BeanPropsHelper. Null text is set for one bean class and read back, and a class with
 * none gives "". Table and form view definitions are stored on a bean context or on a single
 * property's context, and DefaultBeanViewsFactory reads them back. Lists are sorted by one
 * property or by several in turn.
 */
package net.selnenix.beanprops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IBeanContext;
import net.java.dev.properties.container.IPropertyContext;
import net.selnenix.swing.beanprops.DefaultBeanViewsFactory;
import net.selnenix.swing.beanprops.form.FormDefinition;

public class BeanPropsHelperTest {

    public static class City {
        public final Property<String> country = new PropertyImpl<>();
        public final Property<String> name = new PropertyImpl<>();
        public final Property<City> twin = new PropertyImpl<>();
        public City() { BeanContainer.bind(this); }
        /**
         * The constructor goes through this(), so the bean is bound before its country and name
         * are set.
         */
        City(final String country, final String name) { this(); this.country.set(country); this.name.set(name); }
    }

    /**
     * Road never gets a null text, which checks the empty default.
     */
    public static class Road {
    }

    /** N3: null text, table and form views that the views factory reads, and sorted copies. */
    @Test
    public void describesAndSortsBeans() {
        BeanPropsHelper.setNullText(City.class, "(no city)");
        assertEquals("(no city)", BeanPropsHelper.getNullText(City.class));
        assertEquals("", BeanPropsHelper.getNullText(Road.class));

        final IBeanContext context = BeanContainer.get().getContext(City.class);
        final IPropertyContext name = BeanPropsHelper.getProperty(context, "name");
        final IPropertyContext country = context.getProperty("country");
        final List<IPropertyContext> columns = Arrays.asList(name, country);
        final DefaultBeanViewsFactory views = new DefaultBeanViewsFactory();
        BeanPropsHelper.setTableViewDefinition(context, columns);
        assertEquals(columns, views.getTableViewDefinition(City.class).getProperties());
        // A view can also hang on one property, here twin of type City, apart from the class-level
        // view, and twin's view lists only name.
        BeanPropsHelper.setTableViewDefinition(context.getProperty("twin"), Arrays.asList(name));
        assertEquals(Arrays.asList(name), views.getTableViewDefinition(context.getProperty("twin")).getProperties());
        final FormDefinition form = new FormDefinition(columns);
        BeanPropsHelper.setFormDefinition(context, form);
        // assertSame requires the factory to return the stored instance itself, not a copy.
        assertSame(form, views.getFormDefinition(City.class));
        assertSame(form, BeanPropsHelper.getFormDefinition(context));

        final City paris = new City("FR", "Paris"), lyon = new City("FR", "Lyon"), zwickau = new City("DE", "Zwickau");
        // Sorting by name gives Lyon, Paris, Zwickau.
        assertEquals(Arrays.asList(lyon, paris, zwickau), BeanPropsHelper.createSortedList(Arrays.asList(paris, zwickau, lyon), name));
        // Sorting by country first puts DE before FR, and within FR name puts Lyon before Paris.
        assertEquals(Arrays.asList(zwickau, lyon, paris),
            BeanPropsHelper.createSortedList(Arrays.asList(paris, zwickau, lyon), country, name));
    }
}
