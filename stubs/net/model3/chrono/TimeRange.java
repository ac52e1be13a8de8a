/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.chrono;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.model3.lang.TimeDuration;

/**
 * An immutable span between two times of day. An end before the start means the span runs past
 * midnight.
 */
public class TimeRange {

    private final TimeOnly _start;
    private final TimeOnly _end;

    public TimeRange(TimeOnly start, TimeOnly end) {
        _start = start;
        _end = end;
    }

    public TimeOnly getStart() {
        return _start;
    }

    public TimeOnly getEnd() {
        return _end;
    }

    /**
     * @param step the distance between two times, at least a minute
     * @param includeEnd whether the end is yielded when a step lands on it
     * @return the times from the start in steps of the given duration
     */
    public TimeRangeIterable iter(TimeDuration step, boolean includeEnd) {
        long stepMinutes = step.inMillis() / 60000;
        if (stepMinutes < 1) {
            throw new IllegalArgumentException("step shorter than a minute: " + step);
        }
        int start = _start.getMinuteOfDay();
        int end = _end.getMinuteOfDay();
        if (end < start) {
            end += TimeOnly.MINUTES_PER_DAY;
        }
        List<TimeOnly> times = new ArrayList<TimeOnly>();
        for (long minute = start; minute < end || (includeEnd && minute == end); minute += stepMinutes) {
            times.add(new TimeOnly((int) (minute % TimeOnly.MINUTES_PER_DAY)));
        }
        return new TimeRangeIterable(times);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimeRange && Objects.equals(_start, ((TimeRange) other)._start)
            && Objects.equals(_end, ((TimeRange) other)._end);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_start, _end);
    }

    @Override
    public String toString() {
        return _start + "-" + _end;
    }
}
