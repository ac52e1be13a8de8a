/*
 * Stand-in for the unavailable Swing CSS library, written from this project's callers.
 * The injected stylesheet reads /stylesheet.css from the class path. Its rules have the form
 * ".styleClass { background: #rrggbb; foreground: #rrggbb; font-weight: bold|normal; }";
 * a later rule wins over an earlier one.
 */
package css;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.inject.Singleton;

import css.component.ComponentWrapper;

@Singleton
public class Stylesheet {

	static final String RESOURCE = "/stylesheet.css";
	private static final Pattern RULE = Pattern.compile("\\.([\\w-]+)\\s*\\{([^}]*)\\}");

	private record Rule(String styleClass, Map<String, String> properties) {}

	/** The rules in the order of the file. */
	private final List<Rule> _rules = new ArrayList<>();

	public Stylesheet() {
		try (InputStream in = Stylesheet.class.getResourceAsStream(RESOURCE)) {
			if (in == null)
				throw new IllegalStateException(RESOURCE + " is not on the class path");
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			Matcher rule = RULE.matcher(text.replaceAll("(?s)/\\*.*?\\*/", ""));
			while (rule.find()) {
				Map<String, String> properties = new LinkedHashMap<>();
				for (String declaration : rule.group(2).split(";")) {
					int colon = declaration.indexOf(':');
					if (colon > 0)
						properties.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
				}
				_rules.add(new Rule(rule.group(1), properties));
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + RESOURCE, e);
		}
	}

	/** Attaches this stylesheet to the component and styles it and all its descendants. */
	public void applyTo(Component component) {
		ComponentWrapper.get(component).attach(this);
	}

	/** The properties that the rules for the given style classes set. */
	public Map<String, String> getStyles(Collection<String> styleClasses) {
		Map<String, String> styles = new LinkedHashMap<>();
		for (Rule rule : _rules) {
			if (styleClasses.contains(rule.styleClass()))
				styles.putAll(rule.properties());
		}
		return styles;
	}

	@Override
	public String toString() {
		return "Stylesheet " + RESOURCE + " (" + _rules.size() + " rules)";
	}
}
