/*
 * Accepts ASCII letters in either case plus any whitespace character that \s matches, so several
 * words can be typed.
 */
package net.selnenix.swing.textfield;

import java.util.regex.Pattern;

public class MultiWordCharacterOnlyTextAcceptor implements TextAcceptor {
    Pattern p = Pattern.compile("[a-zA-Z\\s]");

    @Override
    public boolean accept(char c) {
        if (p.matcher(Character.toString(c)).matches()) {
            return true;
        }
        return false;
    }

}
