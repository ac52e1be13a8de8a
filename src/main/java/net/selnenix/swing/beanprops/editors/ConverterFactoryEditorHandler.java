/*
 * Guice singleton chooser that claims every type for which the injected ConverterFactory has a
 * converter and edits it with a text field.
 */
package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;

import net.model3.bean.ConverterFactory;

@Singleton
public class ConverterFactoryEditorHandler extends   AbstractEditorChooser {

	@Inject
	Injector _injector;
	
	@Inject
	ConverterFactory _converterFactory;

	@Override
	public boolean canHandleType(Class<?> type) {
		return !(_converterFactory.getConverter(type) == null);
	}
	
	@Override
	public Editor<?> createInstance(Class<?> type) {
		// One plain text field editor serves every converted type; it is created with new rather
		// than through the injector.
		return new TextFieldEditor<Object>(); 
	}
	
}
