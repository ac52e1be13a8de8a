/*
 * One button instance paints every cell. Each call recolours it with the table's selection colours
 * or its normal colours, then returns the same button, so no state carries from one cell to the
 * next except those colours.
 */
package net.selnenix.swing;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell as this button, coloured like ButtonCellEditor's.
 */
public class ButtonCellRenderer extends JButton implements TableCellRenderer {

    public ButtonCellRenderer() {
        // The button is made opaque so that the background set for each cell is actually painted.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        return this;
    }
}
