/*
 * Claims every enum type and answers with an EnumEditor, which fills its list at init from the
 * property's type.
 */
package net.selnenix.swing.beanprops.editors;

public class EnumEditorChooser extends AbstractEditorChooser{

	@Override
	public boolean canHandleType(Class<?> type) {
		return type.isEnum();
	}
	
	@Override
	public Editor<?> createInstance(Class<?> type) {
		return new EnumEditor<>();
	}
}
