/*
 * Stores TimeDuration values in a single VARCHAR column as their toString text and rebuilds them
 * on load with the String constructor, so written values must parse back. Unreadable stored text
 * loads as null with a warning instead of failing the row.
 */
package net.selnenix.beanprops.orm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import net.java.dev.properties.WProperty;
import net.java.dev.properties.jdbc.handlers.SingleColumnHandler;
import net.model3.lang.TimeDuration;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

public class TimeDurationAsStringHandler extends SingleColumnHandler<TimeDuration> {
    private static final Logger logger = LoggerHelper.getLogger();

    public Integer getSqlTypeAsInteger() {
        return Types.VARCHAR;
    }

    protected boolean autoHandleNulls() {
        return true;
    }

    public void mapColumnValueToPreparedStatement(
        final TimeDuration timeDuration, final PreparedStatement preparedStatement, final int index) throws SQLException {
        preparedStatement.setString(index, timeDuration.toString() );
    }

    /**
     * Matches TimeDuration exactly; subclasses are not accepted.
     */
    public boolean canHandleType(final Class<?> aClass) {
        return aClass.equals(TimeDuration.class);
    }

    public void loadProperty(
        final WProperty<TimeDuration> timeDurationWProperty, final ResultSet resultSet, final int index) throws SQLException {
        TimeDuration timeDuration = null;
        final String rawDurationString = resultSet.getString( index );
        try {
            // A NULL column loads as a null duration without logging.
            if ( rawDurationString == null ) {
                timeDuration = null;
            }
            else {
                timeDuration = new TimeDuration( rawDurationString );
            }
        }
        catch ( Exception e ) {
            logger.warn("invalid time duration string {} returning null", rawDurationString);
            timeDuration = null;
        }
        // The property is set in every case, possibly to null.
        timeDurationWProperty.set(timeDuration);
    }



}
