/*
 * Chooses the editor class named by an EditorAnno annotation, looked up on the property or on the
 * type. The editor is created through the Guice injector. A value equal to Editor.class does not
 * count as naming an editor.
 */
package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;
import com.google.inject.Injector;

import net.java.dev.properties.container.IPropertyContext;
import net.selnenix.swing.beanprops.EditorAnno;

class EditorAnnoEditorChooser extends AbstractEditorChooser {

	@Inject
	Injector _injector;

	@Override
	public boolean canHandleProperty(IPropertyContext context) {
		return processAnno(context
				.getAnnotation(EditorAnno.class));
	}

	private boolean processAnno(EditorAnno anno) {
		if (anno != null && !anno.value().equals(Editor.class)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canHandleType(Class<?> type) {
		return processAnno(type.getAnnotation(EditorAnno.class));
	}

	@Override
	public Editor<?> createInstance(Class<?> type) {
		EditorAnno annotation = type.getAnnotation(EditorAnno.class);
		// Callers must check canHandleType first, because a missing annotation here throws a
		// NullPointerException.
		return _injector.getInstance(annotation.value());
	}

	@Override
	public Editor<?> createInstance(IPropertyContext context) {
		EditorAnno annotation = context
				.getAnnotation(EditorAnno.class);
		// As above, this is only valid after canHandleProperty returned true for the same context.
		return _injector.getInstance(annotation.value());
	}

}
