/*
 * Holds shared color constants, here a single neutral light gray.
 */
package net.selnenix.swing;

import java.awt.Color;

public class Colors {
	/**
	 * #dedede
	 */
	public static final Color LightGray = new Color(0xde, 0xde, 0xde);

}
