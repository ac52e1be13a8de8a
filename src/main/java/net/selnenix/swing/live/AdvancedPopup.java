/*
 * Shows a popup on the live table's inner component with two entries: advanced sorting and column
 * selection. Each entry closes the popup and then opens a modal dialog for the same LiveTable,
 * owned by the window that contains the table.
 */
package net.selnenix.swing.live;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.selnenix.swing.popup.AbstractPopup;

/**
 * Provides more advanced sorting/column update functionality in 'live'
 * tables.
 */
public class AdvancedPopup extends AbstractPopup {

    static final Logger logger = LoggerHelper.getLogger();
    final LiveTable _table;

    public AdvancedPopup(LiveTable table, Point location) {
        super(table.getTableImpl(), location);
        _table = table;
        initView();
    }

    @Override
    protected void addComponentsToPanel() {
        addItem("Advanced Sorting", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The popup is closed first because setVisible on an application-modal dialog
                // blocks until the dialog is dismissed.
                close();
                new AdvancedSorter(SwingUtilities.getWindowAncestor(_table),
                        _table)
                        .setVisible(true);
            }
        });
        addItem("Add/Remove Columns", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close();
                (new ColumnChooser(SwingUtilities.getWindowAncestor(_table.getTableImpl()),
                        _table))
                        .setVisible(true);
            }
        });

    }

}
