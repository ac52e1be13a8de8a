/*
 * Guice singleton that builds the editor for a bean property. Once injection completes it
 * registers the default choosers on two TypeFactory instances, one keyed by property context and
 * one by class, and binds fixed editor classes to several types. getEditor asks the property
 * factory first and falls back to the type factory with the property's type. It also supplies a
 * table renderer for Color.
 */
package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;

import java.awt.Color;
import java.lang.annotation.Annotation;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.container.PropertyContextable;
import net.model3.chrono.DateOnly;
import net.model3.chrono.DateTime;
import net.model3.chrono.TimeOnly;
import net.model3.guice.Injected;
import net.model3.util.TypeFactory;
import net.selnenix.swing.RendererFactory;
import net.selnenix.swing.beanprops.TimeRangeEditor;
import net.selnenix.swing.datechooser.DateOnlyEditor;

@Singleton
public class EditorFactory implements RendererFactory, Injected {

	@Inject
	Injector _injector;

	@Inject
	TypeFactory<Editor<?>, IPropertyContext> _propertyFactory;

	@Inject
	TypeFactory<Editor<?>, Class<?>> _typeFactory;

	/**
	 * Callback after Guice has filled the fields; the factories must be injected before choosers
	 * can be registered.
	 */
	public void injectionCompleted() {
		registerDefaultChoosers();
	}

	public void registerDefaultChoosers() {
		// //////////////// defaults for Property handling
		registerChooser(_injector.getInstance(PropertyAttributeChooser.class));
		// Choosers are added in this order, which is the order they are handed to the factories.
		registerChooser(_injector.getInstance(EditorAnnoEditorChooser.class));

		registerChooser(_injector.getInstance(MetaTypeEditorChooser.class));

		// the enum chooser is registered before the converter chooser
		registerChooser(_injector.getInstance(EnumEditorChooser.class));
		registerChooser(_injector.getInstance(NumberEditorChooser.class));

		registerChooser(_injector.getInstance(ConverterFactoryEditorHandler.class));
		registerChooser(_injector.getInstance(TimeRangeEditor.class));

		setEditorForType(DateOnly.class, DateOnlyEditor.class);

		setEditorForType(java.awt.Color.class, ColorEditor.class);
		setEditorForType(DateTime.class, DateTimeEditor.class);
		setEditorForType(TimeOnly.class, TimeOnlyEditor.class);
		setEditorForType(Boolean.class, BooleanEditor.class);
	}

	public void registerChooser(final EditorChooser editorChooser) {
		// Each chooser is registered on both factories, so it can answer lookups by property and
		// by class.
		_propertyFactory
				.registerHandler(new TypeFactory.Handler<Editor<?>, IPropertyContext>() {

					@Override
					public boolean canHandleSource(IPropertyContext source) {
						return editorChooser.canHandleProperty(source);
					}

					@Override
					public Editor<?> createInstance(IPropertyContext source) {
						return editorChooser.createInstance(source);
					}
				});

		_typeFactory.registerHandler(new TypeFactory.Handler<Editor<?>, Class<?>>() {

			@Override
			public boolean canHandleSource(Class<?> type) {
				return editorChooser.canHandleType(type);
			}

			@Override
			public Editor<?> createInstance(Class<?> type) {
				return editorChooser.createInstance(type);
			}
		});
	}

	public void setEditorForType(Class<?> type, final Class<?> editorType) {
		// The handler refuses every scan, so it is reached only through the resolution set for
		// this exact type. It creates a new injected editor on every lookup.
		_typeFactory.setResolution(type, new TypeFactory.Handler<Editor<?>, Class<?>>() {

			@Override
			public boolean canHandleSource(Class<?> source) {
				return false;
			}

			@Override
			public Editor<?> createInstance(Class<?> source) {
				return (Editor<?>) _injector.getInstance(editorType);
			}
		});
	}

	@Override
	public TableCellEditor getTableCellEditor(Class<?> classType) {
		return null;
	}

	@Override
	public TableCellRenderer getTableCellRenderer(Class<?> classType) {
		if (classType.equals(Color.class)) {
			// A new renderer is created on each call; every other type gets null.
			return new ColorCellRenderer();
		}
		return null;
	}

	public Editor<?> getEditor(PropertyContextable contextable) {
		return getEditorImpl(contextable.getContext());
	}

	protected Editor<?> getEditorImpl(IPropertyContext property) {
		Editor<?> editor = _propertyFactory.getInstance(property);
		if (editor == null) {
			// For example, a DateOnly property that no property handler claims resolves here to a
			// DateOnlyEditor.
			editor = _typeFactory.getInstance(property.getType());
		}

		return editor;
	}

	<T extends Annotation> T getAnno(IPropertyContext property, Class<T> type) {
		// The property's own annotation takes precedence; the annotation on the property's type is
		// only a fallback.
		T anno = property.getAnnotation(type);
		if (anno == null) {
			anno = property.getType().getAnnotation(type);
		}
		return anno;
	}
}
