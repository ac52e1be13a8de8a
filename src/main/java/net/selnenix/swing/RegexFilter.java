package net.selnenix.swing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.RowFilter;

/**
 * RowFilter that uses a regular expression for matching values.
 */
public class RegexFilter<M, I> extends RowFilter<M, I> {

	/**
	 * One matcher is shared by all calls, so include must not run concurrently.
	 */
	private Matcher matcher;

	/**
	 * Creates a filter that includes entries with a value that
	 * matches <code>pattern</code>.
	 *
	 * @throws IllegalArgumentException if the pattern is null
	 */
	RegexFilter(Pattern pattern) {
		if (pattern == null)
			throw new IllegalArgumentException("Pattern must be non-null");
		this.matcher = pattern.matcher("");
	}


	@Override
	public boolean include(Entry<? extends M, ? extends I> value) {
		// A row is included if any column contains a match. find() accepts partial matches
		// anywhere in the value.
		for (int i = value.getValueCount() - 1; i >= 0; i--)
			if (include(value, i))
				return true;
		return false;
	}


	protected boolean include(Entry<? extends M, ? extends I> value,
			int index) {
		matcher.reset(value.getStringValue(index));
		return matcher.find();
	}

}
