package org.alnetec;

import java.util.Map;

public class MacApp {
  
  //========================================================================================================
  private static MacApp INSTANCE = null;

  /** 
   * singleton of a MacOSX special application wrapper, created lazily
   * 
   * @return the empty default wrapper
   */
  public synchronized static MacApp getInstance() {
    // Synchronized on the class, so concurrent first calls still create a single instance.
    if (INSTANCE == null) INSTANCE = new MacApp();
    return INSTANCE;
  }

  //========================================================================================================
  /**
   * does nothing in this default implementation
   */
  public void update(Map settings) {    
  }

}// class MacApp
