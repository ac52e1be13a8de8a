package org.alnetec;

import java.awt.LayoutManager;

import org.w3c.dom.Element;

/**
 * Turns a layout given as an attribute or as a nested element into a LayoutManager, and
 * constraints likewise; getID names the layout handled.
 */
public interface LayoutConverter {

  /**
   * @return the layout id this converter works for
   */
  public String getID();

  /**
   * @param a
   * @return instance of {@link LayoutManager}
   */
  public LayoutManager convertLayoutAttribute(Attribute a);

  /**
   * @param e
   * @return instance of {@link LayoutManager}
   */
  public LayoutManager convertLayoutElement(Element e);

  /**
   * @param a
   * @return an object that serves as constraint
   */
  public Object convertConstraintsAttribute(Attribute a);

  /**
   * @param e
   * @return an object that serves as constraint
   */
  public Object convertConstraintsElement(Element e);

}// interface LayoutConverter
