/*
 * Holds a bean class and the ordered list of properties a view shows. The bean's full property
 * list is fetched from the bean container on each call, so the hidden properties are worked out as
 * the full list minus the shown one.
 */
package net.selnenix.swing.beanprops;

import java.util.List;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IBeanContext;
import net.java.dev.properties.container.IPropertyContext;
import net.model3.collections.ListX;

public class BeanViewDefinition {
  Class<?> _beanClass;

  List<IPropertyContext> _properties = ListX.create();
  
  public BeanViewDefinition(Class<?> beanClass) {
    _beanClass = beanClass;
  }

  public BeanViewDefinition(Class<?> beanClass, List<IPropertyContext> properties) {
    _beanClass = beanClass;
    setProperties(properties);
  }

  public List<IPropertyContext> getProperties() {
    return _properties;
  }

  /**
   * Stores the given list itself, not a copy, so later changes the caller makes to it show through
   * in this view.
   */
  public void setProperties(List<IPropertyContext> properties) {
    _properties = properties;
  }

  public IBeanContext getBeanContext() {
    return BeanContainer.get().getContext(_beanClass);
  }
  
  /**
   * Copies the full list and then removes the shown ones; e.g. bean properties a, b, c with a view
   * of a, c gives [b].
   */
  public List<IPropertyContext> getNonVisibleProperties() {
    List result = ListX.create(getBeanContext().getProperties());
    result.removeAll(getProperties());
    return result;
  }
}
