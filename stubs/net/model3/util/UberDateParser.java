/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.model3.chrono.DateOnly;
import net.model3.chrono.Month;
import net.model3.lang.StringX;

/**
 * Reads dates as people type them: "3/14/2024" (as DateOnly.toString writes), "3/14/24",
 * "3-14-2024", "2024-03-14", "Mar 14, 2024", "March 14 2024", "14 Mar 2024".
 */
public class UberDateParser {

    private static final String[] PATTERNS = { "M/d/uuuu", "M-d-uuuu", "uuuu-M-d", "MMM d, uuuu", "MMM d uuuu",
        "MMMM d, uuuu", "MMMM d uuuu", "d MMM uuuu", "d MMMM uuuu" };

    private final List<DateTimeFormatter> _formats = new ArrayList<DateTimeFormatter>();

    public UberDateParser() {
        for (String pattern : PATTERNS) {
            _formats.add(strict(new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern)));
        }
        // A two-digit year falls within 80 years before and 20 years after today.
        _formats.add(strict(new DateTimeFormatterBuilder().appendPattern("M/d/")
            .appendValueReduced(ChronoField.YEAR, 2, 2, LocalDate.now().minusYears(80))));
    }

    private static DateTimeFormatter strict(DateTimeFormatterBuilder builder) {
        return builder.toFormatter(Locale.US).withResolverStyle(ResolverStyle.STRICT);
    }

    /** @return the date the text gives, or null when it is blank or not a date */
    public DateOnly parseDateOnly(String text) {
        if (StringX.isBlank(text)) {
            return null;
        }
        for (DateTimeFormatter format : _formats) {
            try {
                LocalDate date = LocalDate.parse(text.trim(), format);
                return new DateOnly(date.getYear(), Month.values()[date.getMonthValue() - 1], date.getDayOfMonth());
            }
            catch (DateTimeParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
