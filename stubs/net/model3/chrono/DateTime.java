/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.chrono;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * An immutable date and time of day in the default time zone.
 */
public class DateTime {

    private final LocalDateTime _value;

    public DateTime(DateOnly date, TimeOnly time) {
        _value = LocalDateTime.of(date.asLocalDate(), time.asLocalTime());
    }

    /** @param millis milliseconds since the epoch, such as a file's modification time */
    public DateTime(long millis) {
        _value = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    /** @return milliseconds since the epoch */
    public long inMillis() {
        return _value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public boolean after(DateTime other) {
        return _value.isAfter(other._value);
    }

    public boolean before(DateTime other) {
        return _value.isBefore(other._value);
    }

    public Date asDate() {
        return new Date(inMillis());
    }

    public DateOnly asDateOnly() {
        return new DateOnly(_value.toLocalDate());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateTime && _value.equals(((DateTime) other)._value);
    }

    @Override
    public int hashCode() {
        return _value.hashCode();
    }

    @Override
    public String toString() {
        return asDateOnly() + " " + new TimeOnly(_value.getHour() * 60 + _value.getMinute());
    }
}
