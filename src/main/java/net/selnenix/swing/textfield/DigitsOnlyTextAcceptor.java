/*
 * Accepts a single character only when it is an ASCII digit, 0 to 9, and rejects everything else.
 */
package net.selnenix.swing.textfield;

import java.util.regex.Pattern;

public class DigitsOnlyTextAcceptor implements TextAcceptor {
    Pattern p = Pattern.compile("[0-9]");

    @Override
    public boolean accept(char c) {
        if (p.matcher(Character.toString(c)).matches()) {
            return true;
        }
        return false;
    }

}
