/*
 * Wraps one reflective Method as a Setter, taking the declaring class, name and first parameter
 * type from it, and invoking it with the value on set.
 */
package org.alnetec;

import java.lang.reflect.Method;

public class SetterMethod implements Setter { 
      final Method _method;
    
      public SetterMethod(Method method) {
          _method = method;
      }
      
      @Override
      public Class<?> getDeclaringClass() {
          return  _method.getDeclaringClass();
      }

      @Override
      public String getName() {
          return  _method.getName();
      }

      @Override
      public Class<?> getType() {
          return _method.getParameterTypes()[0];
      }

      @Override
      public void set(Object target, Object value) {
          try {
            _method.invoke(target, value);
          } catch (Exception e)  { 
            // Any reflective failure, including an exception thrown by the setter method itself,
            // surfaces as an unchecked RuntimeException.
            throw new RuntimeException(e); 
          }
      }
      
      @Override
      public String toString() {
          return _method.toString();
      }

    
}// class SetterMethod
