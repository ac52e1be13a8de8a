package org.alnetec;

/**
 * Turns a raw attribute value into an object of the requested class; primitive results come back
 * boxed.
 */
public interface Converter {	    
	/**
	 * 
	 * returns the type, where this converter leads to, e.g. String.class or CharSequence.class	 
	 */
	public Class convertsTo();
	
	
	/**
	 * converts the attribute value into the target class
	 * @param cls The class, which is requested from the converter    
	 * @param a The attribute holding the raw value
     * @param lz The locale instance, used to localize attributes
	 * @return Object primitive classes must be boxed
	 * @throws Exception
	 */
	public Object convert(Class cls, org.alnetec.Attribute a, Localizer lz) throws Exception;
}
