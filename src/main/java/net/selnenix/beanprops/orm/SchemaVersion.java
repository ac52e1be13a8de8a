/*
 * Supplies the schema version CreateDatabase records; reports "unspecified".
 */
package net.selnenix.beanprops.orm;

import com.google.inject.Singleton;

@Singleton
public class SchemaVersion {

    public String getExpectedVersion() {
        return "unspecified";
    }
}
