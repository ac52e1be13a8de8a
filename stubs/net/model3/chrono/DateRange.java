/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.chrono;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * An immutable, inclusive range of dates. The no-argument range is empty.
 */
public class DateRange {

    private final DateOnly _first;
    private final DateOnly _last;

    /** An empty range that contains no date. */
    public DateRange() {
        _first = null;
        _last = null;
    }

    /** The range between the two dates, both included, given in either order. */
    public DateRange(DateOnly one, DateOnly other) {
        boolean inOrder = one.compareTo(other) <= 0;
        _first = inOrder ? one : other;
        _last = inOrder ? other : one;
    }

    public boolean contains(DateOnly date) {
        return _first != null && date != null && _first.compareTo(date) <= 0 && date.compareTo(_last) <= 0;
    }

    /** @return every date of the range in ascending order */
    public Set<DateOnly> asSet() {
        Set<DateOnly> dates = new LinkedHashSet<DateOnly>();
        for (DateOnly date = _first; date != null && date.compareTo(_last) <= 0; date = date.addDays(1)) {
            dates.add(date);
        }
        return dates;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateRange && Objects.equals(_first, ((DateRange) other)._first)
            && Objects.equals(_last, ((DateRange) other)._last);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_first, _last);
    }

    @Override
    public String toString() {
        return _first == null ? "[]" : "[" + _first + " - " + _last + "]";
    }
}
