/*
 * Labels a tree node: the component's short class name, then its name between colons unless blank,
 * then the style class set for a JComponent that has any. JTree shows this through toString.
 */
package net.selnenix.swing.domviewer;

import css.component.ComponentWrapper;

import java.awt.Component;
import java.util.Set;

import javax.swing.JComponent;

import net.model3.lang.ClassX;
import net.model3.lang.StringX;

public class NodeUserObject {
	Component _component;

	public NodeUserObject(Component component) {
		_component = component;
	}
	
	@Override
	public String toString() {
		return ClassX.getShortName(_component.getClass()) + getComponentName() + " " + getStyleClasses();
	}
	
	String getComponentName(){
		if(StringX.isBlank(_component.getName())){
			return "";
		}
		return " :" + _component.getName() + ": ";
	}
	
	String getStyleClasses(){
		if(_component instanceof JComponent){
			// Only JComponents are asked for style classes; other components get an empty suffix.
			Set names = ComponentWrapper.get(_component).getStyleClasses();
			if(names.size() > 0){
				return names.toString();
			}
		}
		return "";
	}
	
	
}
