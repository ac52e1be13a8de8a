/*
 * Gives a popup menu label hover feedback and runs its action listener when the label is clicked.
 * While the mouse is over the label, it is painted light blue with white text and a hand cursor;
 * the colors recorded at creation are restored when the mouse exits.
 */
package net.selnenix.swing.popup;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * this class will highlight the JLabel when the mouse moves over it, and fire the action listener on click
 */
public class HoverMouseAdapter extends MouseAdapter {
	private JLabel				item;
	private ActionListener		actionListener;
	private Color				defaultBG, defaultFG;

	HoverMouseAdapter(JLabel item, ActionListener listener) {
		this.item = item;
		this.actionListener = listener;
		// The colors are captured once, here, so any later change to the label's colors is
		// overwritten on the next exit.
		defaultBG = item.getBackground();
		defaultFG = item.getForeground();
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		// The listener receives null rather than an ActionEvent, so listeners must not read their
		// argument.
		actionListener.actionPerformed(null);
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		item.setBackground(Color.blue.brighter().brighter().brighter());
		item.setForeground(Color.white);
		item.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent event) {
		item.setBackground(defaultBG);
		item.setForeground(defaultFG);
		item.setCursor(Cursor.getDefaultCursor());
	}
}
