/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.chrono;

/**
 * The days of the week, starting on Sunday.
 */
public enum DayOfWeek {
    Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday;

    /** @return "Su", "Mo", ... */
    public String getTwoLetterAbbr() {
        return name().substring(0, 2);
    }

    /** @return the following day; Saturday is followed by Sunday */
    public DayOfWeek nextDay() {
        return values()[(ordinal() + 1) % values().length];
    }
}
