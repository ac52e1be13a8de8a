/*
 * Stand-in for the unavailable Swing CSS library, written from this project's callers.
 * Keeps a component's style classes and the stylesheet attached to it, and sets the
 * properties that the rules for its classes name: background (which also makes a JComponent
 * opaque), foreground and font-weight. A property no rule sets any more gets back the value
 * it had before it was styled.
 */
package css.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.swing.JComponent;

import css.CssHelper;
import css.Stylesheet;

public class ComponentWrapper {

	private static final Map<Component, ComponentWrapper> WRAPPERS = Collections.synchronizedMap(new WeakHashMap<>());

	private final Component _component;
	private final Set<String> _styleClasses = new LinkedHashSet<>();
	private Stylesheet _stylesheet;
	private Map<String, String> _activeStyles = Collections.emptyMap();
	/** Property name to the value it had before the stylesheet set it. */
	private final Map<String, Object> _originals = new HashMap<>();

	private ComponentWrapper(Component component) {
		_component = component;
	}

	/** The wrapper of the component, made on first use. */
	public static ComponentWrapper get(Component component) {
		return WRAPPERS.computeIfAbsent(component, ComponentWrapper::new);
	}

	/** A copy, so callers may add and remove classes while going through it. */
	public Set<String> getStyleClasses() {
		return new LinkedHashSet<>(_styleClasses);
	}

	public void addStyleClass(String styleClass) {
		if (_styleClasses.add(styleClass))
			restyle();
	}

	public void removeStyleClass(String styleClass) {
		if (_styleClasses.remove(styleClass))
			restyle();
	}

	/** The properties set on the component by its rules, as last applied. */
	public Map<String, String> getActiveStyles() {
		return new LinkedHashMap<>(_activeStyles);
	}

	/** The stylesheet applied to this component as a root, if any. */
	public List<Stylesheet> getAttachedStyles() {
		return _stylesheet == null ? Collections.emptyList() : Collections.singletonList(_stylesheet);
	}

	/** Attaches the stylesheet here and styles this component and its descendants. */
	public void attach(Stylesheet stylesheet) {
		_stylesheet = stylesheet;
		restyleTree(_component);
	}

	private static void restyleTree(Component component) {
		get(component).restyle();
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents())
				restyleTree(child);
		}
	}

	private void restyle() {
		Stylesheet stylesheet = CssHelper.getStylesheet(_component);
		_activeStyles = stylesheet == null ? Collections.emptyMap() : stylesheet.getStyles(_styleClasses);
		Component c = _component;
		String background = _activeStyles.get("background");
		String foreground = _activeStyles.get("foreground");
		String weight = _activeStyles.get("font-weight");
		set("background", background == null ? null : Color.decode(background),
				c.isBackgroundSet() ? c.getBackground() : null, v -> c.setBackground((Color) v));
		if (c instanceof JComponent) {
			JComponent j = (JComponent) c;
			set("opaque", background == null ? null : Boolean.TRUE, j.isOpaque(), v -> j.setOpaque((Boolean) v));
		}
		set("foreground", foreground == null ? null : Color.decode(foreground),
				c.isForegroundSet() ? c.getForeground() : null, v -> c.setForeground((Color) v));
		Font font = c.getFont();
		if (font != null) {
			set("font", weight == null ? null : font.deriveFont("bold".equals(weight) ? Font.BOLD : Font.PLAIN),
					c.isFontSet() ? font : null, v -> c.setFont((Font) v));
		}
		c.repaint();
	}

	/** Sets the styled value, keeping the original, or puts the original back when value is null. */
	private void set(String property, Object value, Object current, Consumer<Object> setter) {
		if (value != null) {
			if (!_originals.containsKey(property))
				_originals.put(property, current);
			setter.accept(value);
		} else if (_originals.containsKey(property)) {
			setter.accept(_originals.remove(property));
		}
	}
}
