/*
 * Shows a Color as a label's background with its ARGB value in hex as text. It is used both as a
 * table cell renderer and as the widget of the color editor.
 */
package net.selnenix.swing.beanprops.editors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	public ColorCellRenderer() {
        super();
        // Rendering needs an opaque label, because a non-opaque label paints no background.
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        java.awt.Color p = null;
        if (value == null) {
            p = java.awt.Color.white;
        } else {
            // A value that is not a Color fails here with a ClassCastException.
            p = (java.awt.Color) value;
        }
        setColor(p); 
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            setText("");
            // A disabled label shows neither text nor colour; setColor turns opacity back on.
            setOpaque(false);
        }
    }

    @Override
    public void setBackground(Color bg) {
        // capture these from component, don't propagate to widget
    }

    public void setColor(Color c) {
        super.setBackground(c);
        setOpaque(true);
        // getRGB includes alpha, so opaque red 0xFFFF0000 shows as "#ffff0000".
        setText("#"+Integer.toHexString(c.getRGB()));
    }

    
    public Color getColor() {
        return getBackground();
    }
}
