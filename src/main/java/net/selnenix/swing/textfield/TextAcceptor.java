/*
 * Per-character filter that text fields consult before inserting text.
 */
package net.selnenix.swing.textfield;

public interface TextAcceptor {

    boolean accept(char c);
}
