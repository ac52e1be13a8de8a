/*
 * Fills a placeholder pattern with the characters of a string.
 */
package net.selnenix.swing.textfield;

public class StringFormatter {

    public static String format(String format, String s) {
        char symbol = format.charAt(0);
        
        StringBuilder formatted = new StringBuilder();

        // Format char 0 is the placeholder and the pattern starts at index 3, so "#::###-##" with
        // "12345" gives "123-45". Output stops as soon as either the pattern or the input runs
        // out.
        for (int idx=3, cidx = 0; idx < format.length() && cidx < s.length(); idx++) {
            char c = format.charAt(idx);
            if (c == symbol) {
                formatted.append(s.charAt(cidx));
                cidx++;
            }
            else {
                formatted.append(c);
            }
        }
        
        return formatted.toString();
    }

}
