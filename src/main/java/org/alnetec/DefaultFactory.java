package org.alnetec;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds instances of one template class by reflection and keeps its bean setters, one per setter
 * name.
 */
public class DefaultFactory implements Factory {
	//========================================================================================================
	private final List<Setter> setters = new ArrayList<Setter>();
    private final Class template;
    /**
     * The index in this array is the value priority() returns; a class assignable from no entry
     * gets -1.
     */
    protected Class[] parameterPriority = { 
        String.class, float.class, double.class, boolean.class,
        char.class, long.class, byte.class, int.class };
	//========================================================================================================
    /** 
	 * Creates a DefaultFactory to a given Class
     * @param template The Class, which will be created by all newInstance calls
     * of the factory object
     */
	@SuppressWarnings("unchecked")
	public DefaultFactory(Class template)  {
		super();
        this.template=template;
        registerSetters();
    }
    
    
    /**
     * compute a priority to a given input, lower value means higher priority. 
     * 
     * A -1 is assumed as "not handlable".
     * @param cls
     * @return
     */
    protected int priority(Class cls) {
        // Checks whether cls accepts each entry: for Object the first entry, String, gives 0; for
        // Integer nothing matches, since int.class is not assignable to Integer, so -1.
        for (int i=0;i < parameterPriority.length;i++) {
          if (cls.isAssignableFrom(parameterPriority[i])) {
            return i;
          }
        }
        // a negative value will mark the class as unhandlable
        return -1;
    }
     
    /** 
	 * Adds each method to the setters-list, 
	 * which has a signature of a bean-setter.
	 * A setter is a public method named set..., which has 
     * one parameter of a convertible type [setXXX(type)]
	 */
	protected void registerSetters() {
		// getMethods includes inherited public methods, so one setter name can appear from several
		// classes or with several parameter types.
		Method[] lst = template.getMethods();
		for (int i=0; i<lst.length; i++) {
			String name = lst[i].getName();
			if (name.startsWith(Factory.SETTER_ID)	// is a bean setter ?
					&& lst[i].getParameterTypes().length == 1) {
                Class paramType = lst[i].getParameterTypes()[0];
				// Only parameter types with a registered converter become setters.
				if ( ConverterLibrary.getInstance().hasConverter(paramType) ) { // is a converable type ?                
                    Setter dupl = getSetter(name);
                    // a duplicate is always a reduplication with the same name
                    // but the declaring class can different.
                    if (dupl != null) {
                        // so we have a reduplication... now identify the elder one
                        Class declaringClass = dupl.getDeclaringClass();
                        Class newDeclaringClass =lst[i].getDeclaringClass();
                        // A setter whose declaring class is null is never replaced. A method from
                        // a subclass of the old declarer replaces it; one from a superclass or an
                        // unrelated class is ignored.
                        if (declaringClass != null) {
                            // Same class, overloaded setter: the parameter type with the larger
                            // priority index is kept, e.g. setFoo(String) at 0 is replaced by
                            // setFoo(int) at 7; an index of -1 loses to any listed type.
                            if (declaringClass.equals(newDeclaringClass)) {
                                // the declaring class is the same, 
                                // so we have to identify the method by the coresponding parameterclass
                                // e.g. fe foo(int i); foo(String i) ...
                                if (priority(dupl.getType()) < priority(paramType)) {                        
                                    // if the new classtype has a higher priority value then replace the old
                                    setters.remove(dupl);
                                    setters.add(new SetterMethod(lst[i]));
                                }
                            } else if (declaringClass.isAssignableFrom(newDeclaringClass)) {
                                // always replace the old declarer by a newer one in a class tree
                                setters.remove(dupl);
                                setters.add(new SetterMethod(lst[i]));
                            }
                            
                        }
                    // no reduplication found, so simply add it
                    } else{
                        setters.add(new SetterMethod(lst[i]));
                    }  
				}
			}
        }// for (int i=0; 
	}// method 
    
	/**
	 * Creates an instance of the class 'template' with the default, 
	 * parameterless constructor newInstance()
	 */ 
	public Object newInstance(Object parent) throws Exception {
        // Needs a public no-argument constructor; the parent is not used.
        return template.newInstance();
	}

  /**
   * Creates an instance of the class 'template' with a constructor that fits class args
   */
	public Object newInstance(Object parent, Object args[]) 
		throws java.lang.InstantiationException, java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException {
		// A null args array falls back to the no-argument constructor.
		if (args != null) { 
            // determine the classes
            Class argTypes[] = new Class[args.length];
            Constructor ctr[] = template.getConstructors();
            Constructor go = null;
            // Each argument must be non-null; matching uses the runtime class of each argument.
            for (int i=0;i<argTypes.length;i++) argTypes[i] = args[i].getClass(); 
            
            // The first public constructor, in getConstructors order, whose parameter count
            // matches and whose every parameter accepts its argument is used; a primitive
            // parameter never accepts a boxed argument class.
            for (int i=0;go==null && i<ctr.length; i++) {
                Class[] conArgTypes = ctr[i].getParameterTypes();
                if ( conArgTypes.length == argTypes.length) {
                    go = ctr[i];
                    for (int j=0;go != null && j < conArgTypes.length; j++) {
                        if ( conArgTypes[j].equals(Object.class) ) {
                          // an Object parameter only accepts an argument of exactly class Object
                          if ( ! conArgTypes[j].equals(argTypes[j]) ) {
                            go=null;    
                          }                           
                        } else {
                          if ( ! conArgTypes[j].isAssignableFrom(argTypes[j]) ) {
                            go=null;
                          }
                        }
                    }
                }
            }
            if (go != null) {
                return go.newInstance(args);
            } else {
                throw new IllegalArgumentException("unable to find constructor, accepting:"+argTypes);
            }
           
            
        } else {
            return template.newInstance();
        }
	}

	public Class getTemplate() {
        return this.template;
    }
    
	/**
	 * Returns the live list, so callers can add setters, as SwixEngine does with StyleSetter.
	 */
	public java.util.List<Setter> getSetters() {
        return this.setters;
    }

    /** 
	 * finds a setter method, which has a parameter class of metType
	 */
	public Setter getSetter(Class metType) {
        // Matches the exact parameter class; the first setter in list order wins.
        for (Setter m:setters) {
            if (m.getType().equals(metType)) {
                return m;
            }
        }
		return null;
	}

	/*
	 * finds a setter method, which has the name metName
	 */
	public Setter getSetter(String metName) {
        for (Setter m:setters) {
            if (m.getName().equals(metName)) {
                return m;
            }
        }
		return null;
	}

    /**
     * finds a setter method that has a name similar to the given parameter:
     * f.ex. setVisible, "visible"
     * @param metName
     * @return A setter method, which is similar to metName
     */
    public Setter guessSetter(String metName) {
        // Case-insensitive match on "set" plus the name: "visible" becomes "setvisible" and
        // matches setVisible.
        String lookfor = (Factory.SETTER_ID+metName).toLowerCase();
        for (Setter m:setters) {
            if (m.getName().toLowerCase().equals(lookfor)) {
                return m;
            }
        }
        return null;
    }


	/**
	 * Removes at most one entry, and only a SetterMethod wrapping exactly this method; setters
	 * such as StyleSetter are never removed here.
	 */
	public void removeSetter(Method mSet) {
		  // the list holds setters, so remove the one wrapping the given method
		  for (Iterator<Setter> it = setters.iterator(); it.hasNext();) {
		      Setter m = it.next();
		      if (m instanceof SetterMethod && ((SetterMethod) m)._method.equals(mSet)) {
		          it.remove();
		          break;
		      }
		  }
	}

}
