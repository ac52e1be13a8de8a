/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.chrono;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The times that TimeRange.iter yields.
 */
public class TimeRangeIterable implements Iterable<TimeOnly> {

    private final List<TimeOnly> _times;

    TimeRangeIterable(List<TimeOnly> times) {
        _times = Collections.unmodifiableList(times);
    }

    public int getCount() {
        return _times.size();
    }

    public List<TimeOnly> getTimes() {
        return _times;
    }

    @Override
    public Iterator<TimeOnly> iterator() {
        return _times.iterator();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimeRangeIterable && _times.equals(((TimeRangeIterable) other)._times);
    }

    @Override
    public int hashCode() {
        return _times.hashCode();
    }
}
