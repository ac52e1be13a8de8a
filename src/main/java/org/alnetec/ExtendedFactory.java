package org.alnetec;

import org.w3c.dom.Node;

/**
 * Adds a creation method that also receives the XML node being built, besides the parent and
 * arguments.
 */
public interface ExtendedFactory extends Factory {
  /**
   * @param element
   * @param parent
   * @param args
   * @return
   */
  public Object newInstance(Node element, Object parent, Object[] args);
  
}// interface ExtendedFactory
