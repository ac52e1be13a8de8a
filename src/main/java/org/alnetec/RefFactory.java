/*
 * Factory that creates no new object: the Node-based newInstance returns the value of a field of
 * the parent object, named by the element's "name" attribute and read through a shared
 * ReflectionTool. The plain Factory methods all return null.
 */
package org.alnetec;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import net.model3.bean.ReflectionTool;

import org.w3c.dom.Node;

public class RefFactory implements ExtendedFactory {
  //========================================================================================================
  static ReflectionTool _reflectionTool = new ReflectionTool();

//========================================================================================================
  /**
   * Constructor for RefFactory
   */
  public RefFactory() {
    super();
  }//default constructor(0)

  //========================================================================================================
  @Override
  public Object newInstance(Object parent) throws Exception {
    return null;
  }// newInstance(1)

  @Override
  public Object newInstance(Object parent, Object[] args) throws InstantiationException, IllegalAccessException,
      InvocationTargetException {
    return null;
  }// newInstance(2)

  @Override
  public Class getTemplate() {
    return null;
  }// getTemplate(0)

  @Override
  public List<Setter> getSetters() {
    return null;
  }

  @Override
  public Setter getSetter(Class type) {
    return null;
  }

  @Override
  public Setter getSetter(String name) {
    return null;
  }

  @Override
  public Setter guessSetter(String name) {
    return null;
  }

  /**
   * returns the value of the parent's field named by the element's "name" attribute
   */
  @Override
  public Object newInstance(Node element, Object parent, Object[] args) {
    // getNamedItem returns null when the element has no "name" attribute, so such an element ends
    // here with a NullPointerException rather than a value. The args array is not used.
    String fieldName = element.getAttributes().getNamedItem("name").getTextContent();
    
    return _reflectionTool.getFieldValue(parent, fieldName);
  }// newInstance(3)

}// class RefFactory
