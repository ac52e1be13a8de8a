/*
 * Fills an ordered map from row label to getter, and the viewer reads it directly to build its
 * property panel. Insertion order sets the row order. Entries whose getter is a
 * ComponentPropertyGetterSetter become editable text fields, and the rest are read-only. Getters
 * that throw, for example on a missing wrapper or a non-M3Layout container, lose their row in the
 * panel.
 */
package net.selnenix.swing.domviewer;

import css.component.ComponentWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JLayeredPane;

import net.model3.bean.converters.ConverterAdapter;
import net.model3.collections.SetX;
import net.model3.lang.ClassX;
import net.model3.lang.ObjectX;
import net.model3.lang.StringX;
import net.model3.lang.SystemX;
import net.model3.util.StringJoiner;
import net.selnenix.swing.M3Layout;

public class PropertyFactory {
	/**
	 * LinkedHashMap keeps the rows in the order the constructor adds them.
	 */
	public Map<String, ComponentPropertyGetter> _properties = new LinkedHashMap<String, ComponentPropertyGetter>();
	
	public PropertyFactory() {
		_properties.put("name", new ComponentPropertyGetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				return component.getName();
			}
		});
		_properties.put("layout", new ComponentPropertyGetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				// The cast throws for a component that is not a Container, and the viewer drops
				// the row.
				LayoutManager layoutManager = ((Container) component).getLayout();
				if(layoutManager == null){
					return "null";
				}
				return ClassX.getShortName(layoutManager.getClass());
			}
		});
		_properties.put("focus listeners", new ComponentPropertyGetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				// Each listener is rendered by ObjectX.identityToString, not by its own toString,
				// and the results are joined with commas.
				return new StringJoiner(component.getFocusListeners(), ",", new ConverterAdapter<Object>(){
					public String valueToString(Object listener) {
						return ObjectX.identityToString(listener);
					}
				}).toString();
			}
		});
		_properties.put("container listeners", new ComponentPropertyGetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				if(component instanceof Container){
					return new StringJoiner(((Container)component).getContainerListeners(), ",", new ConverterAdapter<Object>(){
						public String valueToString(Object listener) {
							return ObjectX.identityToString(listener);
						}
					}).toString();
				}
				// Non-containers have no container listeners, so the value is null.
				return null;
			}
		});
		// Edits the component's own M3Layout. getM3Layout returns null for any other layout, so
		// reading throws and the row is left out.
		_properties.put("m3layout layout constraints", new ComponentPropertyGetterSetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				return getM3Layout(component).getLayoutConstraints();
			}
			public void set(Component component, String constraints) {
				getM3Layout(component).setLayoutConstraints(constraints);
			}
		});
		_properties.put("m3layout column constraints", new ComponentPropertyGetterSetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				return getM3Layout(component).getColumnConstraints();
			}
			public void set(Component component, String columnConstraints) {
				getM3Layout(component).setColumnConstraints(columnConstraints);
			}
		});
		_properties.put("m3layout row constraints", new ComponentPropertyGetterSetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				return getM3Layout(component).getRowConstraints();
			}
			public void set(Component component, String rowConstraints) {
				getM3Layout(component).setRowConstraints(rowConstraints);
			}
		});
		_properties.put("style names", new ComponentPropertyGetterSetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				// Joins the wrapper's classes with commas, the same separator that set splits on.
				return StringX.join(wrapper.getStyleClasses(), ",", null);
			}
			// set receives no wrapper, so it fetches its own. It trims each listed name, adds
			// names that are missing and removes current classes that are not listed. For example,
			// classes {a, b} and text "b, c" add c, remove a and keep b.
			public void set(Component component, String textValue) {
				ComponentWrapper wrapper = ComponentWrapper.get(component); 
				Set classes = wrapper.getStyleClasses();
				String[] newNames = textValue.split(",");
				Set<String> newNametoSet = SetX.create();
				for(String newName : newNames){
					newName = newName.trim();
					if(!classes.contains(newName)){
						wrapper.addStyleClass(newName);
					}
					newNametoSet.add(newName);
				}
				for(String className : wrapper.getStyleClasses()){
					if(!newNametoSet.contains(className)){
						wrapper.removeStyleClass(className);
					}
				}
			}
		});
		_properties.put("active styles", new ComponentPropertyGetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				// wrapper is null when ComponentWrapper.get failed, so this row and the next drop
				// out for such components.
				return wrapper.getActiveStyles().toString();
			}
		});
		_properties.put("attached styles", new ComponentPropertyGetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				return wrapper.getAttachedStyles().toString();
			}
		});
		// The constraint is held by the parent's M3Layout. A component with no parent, or whose
		// parent uses another layout, makes getM3Layout return null, and the row is skipped.
		_properties.put("m3layout component contraint", new ComponentPropertyGetterSetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				return getM3Layout(component.getParent()).getComponentConstraint(component);
			}
			public void set(Component component, String constraints) {
				getM3Layout(component.getParent()).setComponentConstraint(component, constraints);
			}
		});
		_properties.put("visible", new ComponentPropertyGetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				return "" + component.isVisible();
			}
		});
		_properties.put("min size", new ComponentPropertyGetter() {
			// This and the next sizing rows return the AWT Dimension or Point object itself, not a
			// formatted string.
			public Object getImpl(Component component, ComponentWrapper wrapper) {
				return component.getMinimumSize();
			}
		});
		_properties.put("max size", new ComponentPropertyGetter() {
			public Object getImpl(Component component, ComponentWrapper wrapper) {
				return component.getMaximumSize();
			}
		});
		_properties.put("pref size", new ComponentPropertyGetter() {
			public Object getImpl(Component component, ComponentWrapper wrapper) {
				return component.getPreferredSize();
			}
		});
		_properties.put("size", new ComponentPropertyGetter() {
			public Object getImpl(Component component, ComponentWrapper wrapper) {
				return component.getSize();
			}
		});
		_properties.put("location", new ComponentPropertyGetter() {
			public Object getImpl(Component component, ComponentWrapper wrapper) {
				return component.getLocation();
			}
		});
		_properties.put("locationOnScreen", new ComponentPropertyGetter() {
			public Object getImpl(Component component, ComponentWrapper wrapper) {
				// Component.getLocationOnScreen throws IllegalComponentStateException when the
				// component is not showing, so hidden components lack this row.
				return component.getLocationOnScreen();
			}
		});
		_properties.put("identity hash", new ComponentPropertyGetter() {
			public String getImpl(Component component, ComponentWrapper wrapper) {
				return SystemX.identityToString(component);
			}
		});
		_properties.put("layer", new ComponentPropertyGetter() {
			Object getImpl(Component component, ComponentWrapper wrapper) {
				// not called, get is overridden
				return null;
			}
			// Gives a layer number only when the parent is a JLayeredPane, and null otherwise.
			public String get(Component component, ComponentWrapper wrapper) {
				if(component.getParent() != null	&& component.getParent() instanceof JLayeredPane){
					return "" + ((JLayeredPane)component.getParent()).getLayer(component);
				}
				return null;
			}
		});
		_properties.put("background", new ComponentPropertyGetter() {
			Object getImpl(Component component, ComponentWrapper wrapper) {
				return component.getBackground();
			}
		});
	}
	
	/**
	 * Returns null for null input, for non-containers and for containers whose layout is not an
	 * M3Layout; callers here dereference the result without checking.
	 */
	M3Layout getM3Layout(Component component){
		if(component instanceof Container && ((Container)component).getLayout() instanceof M3Layout){
			return (M3Layout) ((Container)component).getLayout();
		}
		return null;
	}
}
