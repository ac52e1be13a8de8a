/*
 * Stand-in for the unavailable Swing CSS library, written from this project's callers.
 * Style classes are kept per component by ComponentWrapper, which restyles the component
 * whenever one is added or removed.
 */
package css;

import java.awt.Component;
import java.util.List;

import css.component.ComponentWrapper;

public class CssHelper {

	public static void addStyleClass(Component component, String styleClass) {
		ComponentWrapper.get(component).addStyleClass(styleClass);
	}

	public static void removeStyleClass(Component component, String styleClass) {
		ComponentWrapper.get(component).removeStyleClass(styleClass);
	}

	/** Adds the class when enable is true and removes it otherwise. */
	public static void enableStyleClass(Component component, boolean enable, String styleClass) {
		if (enable)
			addStyleClass(component, styleClass);
		else
			removeStyleClass(component, styleClass);
	}

	/**
	 * The stylesheet in effect: the one last applied to the component or its nearest ancestor
	 * (a window's parent is its owner), or null when none was applied.
	 */
	public static Stylesheet getStylesheet(Component component) {
		for (Component c = component; c != null; c = c.getParent()) {
			List<Stylesheet> attached = ComponentWrapper.get(c).getAttachedStyles();
			if (!attached.isEmpty())
				return attached.get(0);
		}
		return null;
	}
}
