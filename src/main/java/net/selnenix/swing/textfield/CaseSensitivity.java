/*
 * Maps text to upper case, to lower case, or leaves it unchanged. The String form rebuilds the
 * text by passing each char through the constant's char mapping.
 */
package net.selnenix.swing.textfield;

public enum CaseSensitivity {

    Upper {
        @Override
        public char translate(char c) {
            return Character.toUpperCase(c);
        }
    },

    Lower {
        @Override
        public char translate(char c) {
            return Character.toLowerCase(c);
        }
    },

    Insensitve;

    public char translate(char c) {
        return c;
    }

    public String translate(String string) {
        StringBuilder sb = new StringBuilder();
        for (char c: string.toCharArray()) {
            sb.append(translate(c));
        }
        return sb.toString();
    }

}
