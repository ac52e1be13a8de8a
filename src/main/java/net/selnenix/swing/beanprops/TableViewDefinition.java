/*
 * A bean view definition that adds nothing, giving table views a type of their own so the factory
 * stores them apart from form definitions.
 */
package net.selnenix.swing.beanprops;

import java.util.List;

import net.java.dev.properties.container.IPropertyContext;

public class TableViewDefinition extends BeanViewDefinition {

  public TableViewDefinition(Class<?> beanClass) {
    super(beanClass);
  }
  
  public TableViewDefinition(Class<?> beanClass, List<IPropertyContext> properties) {
    super(beanClass, properties);
  }
  
}
