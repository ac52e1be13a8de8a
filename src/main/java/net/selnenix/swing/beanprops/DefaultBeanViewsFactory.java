/*
 * Serves form and table view definitions, caching each one as an attribute on the bean's context
 * under the definition class's name. A lookup by class returns the cached definition, or builds
 * one listing every property of the bean, caches it and returns it. A lookup by property first
 * checks an attribute stored on the property itself, and otherwise falls back to the lookup by the
 * property's type.
 */
package net.selnenix.swing.beanprops;

import java.util.List;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IBeanContext;
import net.java.dev.properties.container.IPropertyContext;
import net.model3.collections.ListX;
import net.selnenix.swing.beanprops.form.FormDefinition;

public class DefaultBeanViewsFactory implements BeanViewsFactory {
  
  /**
   * The factory returns whatever is stored under these keys, so a definition that other code sets
   * on a context or property under the same string is used instead of the default.
   */
  public static final String KeyTableViewDefinition = TableViewDefinition.class.getName();
  public static final String KeyFormDefinition      = FormDefinition.class.getName();

  public FormDefinition getFormDefinition(Class<?> beanClass) {
    IBeanContext ctx = BeanContainer.get().getContext(beanClass);
    FormDefinition result = (FormDefinition)ctx.getAttribute(KeyFormDefinition);
    if (result == null) {
      result = createDefaultFormDefinition(ctx);
    }
    return result;
  }
  
  /**
   * Overwrites any definition already stored under the key, so calling this directly resets the
   * cached form to the default full list.
   */
  public FormDefinition createDefaultFormDefinition(IBeanContext beanContext) {
    FormDefinition formDefinition      = new FormDefinition(getProperties(beanContext.getType()));
    beanContext.setAttribute(KeyFormDefinition, formDefinition);
    return formDefinition;
  }

  public FormDefinition getFormDefinition(IPropertyContext property) {
    FormDefinition result = (FormDefinition)property.getAttribute(KeyFormDefinition);
    
    if (result == null) {
      result = getFormDefinition(property.getType());
    }
    return result;
  }

  public TableViewDefinition getTableViewDefinition(Class<?> beanClass) {
    IBeanContext ctx = BeanContainer.get().getContext(beanClass);
    TableViewDefinition result = (TableViewDefinition)ctx.getAttribute(KeyTableViewDefinition);
    if (result == null) {
      result = createTableViewDefinition(ctx);
    }
    return result;
  }

  public TableViewDefinition createTableViewDefinition(IBeanContext beanContext) {
    TableViewDefinition tvd = new TableViewDefinition(beanContext.getType(), getProperties(beanContext.getType()));
    beanContext.setAttribute(KeyTableViewDefinition, tvd);
    return tvd;
  }
  
  public TableViewDefinition getTableViewDefinition(IPropertyContext property) {
    TableViewDefinition result = (TableViewDefinition)property.getAttribute(KeyTableViewDefinition);
    if (result == null) {
      result = getTableViewDefinition(property.getType());
    }
    return result;
  }
  
  /**
   * Copies into a fresh list so each definition owns a list of its own, apart from the one the
   * context returns.
   */
  protected List<IPropertyContext> getProperties(Class<?> beanClass) {
    List<IPropertyContext> result = ListX.create();
    IBeanContext ctx              = BeanContainer.get().getContext(beanClass);
    for (IPropertyContext pc:ctx.getProperties()) {
      result.add(pc);
    }
    return result;
  }

}
