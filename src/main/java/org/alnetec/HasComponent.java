package org.alnetec;

import java.awt.Component;

/**
 * Permits user to directly refer to AWT/Swing component instance which it created by using default factory-setup procedure
 * i.e. when component instance (e.g. Panel instance) is not directly 'implemented' by the user view/controler
 * implementation (by interface Component)
 */
public interface HasComponent {

  /**
   * @return public java.awt.Component object reference of the underlying object as specified in the associated XML
   */
  public Component getComponent();

}// interface HasComponent
