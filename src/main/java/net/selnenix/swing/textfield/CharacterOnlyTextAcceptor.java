/*
 * Accepts a single character only when it is an ASCII letter, a to z in either case.
 */
package net.selnenix.swing.textfield;

import java.util.regex.Pattern;

public class CharacterOnlyTextAcceptor implements TextAcceptor {
    Pattern p = Pattern.compile("[a-zA-Z]");

    @Override
    public boolean accept(char c) {
        if (p.matcher(Character.toString(c)).matches()) {
            return true;
        }
        return false;
    }

}
