/*
 * Declares lookups of form and table view definitions, by bean class or by property; Guice falls
 * back to DefaultBeanViewsFactory when no other binding is set.
 */
package net.selnenix.swing.beanprops;

import com.google.inject.ImplementedBy;

import net.java.dev.properties.container.IPropertyContext;
import net.selnenix.swing.beanprops.form.FormDefinition;

@ImplementedBy(DefaultBeanViewsFactory.class)
public interface BeanViewsFactory {
  FormDefinition getFormDefinition(Class<?> beanClass);
  FormDefinition getFormDefinition(IPropertyContext property);

  TableViewDefinition getTableViewDefinition(Class<?> beanClass);
  TableViewDefinition getTableViewDefinition(IPropertyContext property);
}
