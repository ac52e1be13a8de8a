package org.alnetec;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/** 
 * The Factory interface is an abstract interface for any factory in alnetec.
 * 
 * A factory is mainly responsible for creating on demand a new object
 * and providing access to it's methods.
 * 
 */
public interface Factory {
	/**
	 * Prefix of bean setter names; registerSetters keeps only methods starting with it, and
	 * guessSetter prepends it to attribute names.
	 */
	public static final String SETTER_ID = "set"; 
	public static final String ADDER_ID = "add"; 
    
    public Object newInstance(Object parent) throws Exception;
	public Object newInstance(Object parent, Object[] args) 
		throws java.lang.InstantiationException, java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException;
    
    public Class getTemplate();
	public List<Setter> getSetters();
	public Setter getSetter(Class type);
	public Setter getSetter(String name);
    public Setter guessSetter(String name);
    
}// interface Factory
