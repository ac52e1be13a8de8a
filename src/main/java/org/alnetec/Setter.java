package org.alnetec;

/**
 * A null declaring class is allowed; DefaultFactory then never replaces the setter when a
 * duplicate name appears.
 */
public interface Setter { 
      
  /**
   * @return the class declaring this setter, may be null
   */
  public Class<?> getDeclaringClass();

  /**
   * returns type expected by this setter
   * @return
   */
  public Class<?> getType();
    
  /**
   * @return the name of this setter
   */
  public String getName();
  
  /**
   * calls the setter
   * @param target
   * @param value
   */
  public void set(Object target, Object value);    
  
}// interface Setter
