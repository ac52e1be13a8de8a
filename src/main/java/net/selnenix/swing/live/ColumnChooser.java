/*
 * Lets the user show or hide columns of a live table in a modal dialog. It lists every column the
 * model knows, with a checkbox ticked when that column is currently visible. Ticking a box inserts
 * the column into the model's visible list at a position that keeps the full list's order, and
 * unticking it removes the column. The dialog height is capped at 400 pixels, and the content
 * scrolls beyond that.
 */
package net.selnenix.swing.live;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.M3Panel;

/**
 * Provides the ability to show/hide columns in the specified table.
 */
public class ColumnChooser extends JDialog {

    private static final long serialVersionUID = -3495239622146054396L;

    private LiveTable _table;

    public ColumnChooser(Window owner, LiveTable table) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this._table = table;
        init();
    }

    private void init() {
        M3Panel root = new M3Panel("fill");
        M3Panel cols = new M3Panel("fill");

        List<ColumnHandler> visible = _table.getModel().getColumns();
        ListIterator<ColumnHandler> it =
                _table.getModel().getAllColumns().listIterator();
        while (it.hasNext()) {
            final ColumnHandler ch = it.next();

            final String name = ch.getSingularName();
            // The visible list is read once when the dialog opens and only sets each box's
            // starting state.
            final boolean selected = visible.contains(ch);

            cols.add(new JLabel(name));
            final JCheckBox cb = new JCheckBox();
            // Holds the last state applied to the model, so the model changes only when the box
            // really differs from it.
            final AtomicBoolean state = new AtomicBoolean(selected);
            cb.setSelected(selected);
            cb.setName(name);
            cb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (cb.isSelected() != state.get()) {
                        state.set(cb.isSelected());
                        if (cb.isSelected()) {
                            _table.getModel().addColumn(ch, newIndex(ch));
                        } else {
                            _table.getModel().removeColumn(ch);
                        }
                    }
                }
            });
            cols.add(cb, "wrap");
        }

        root.add(cols, "wrap");
        JButton btn = new JButton(new AbstractAction("Done") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                ColumnChooser.this.setVisible(false);
            }
        });
        root.add(btn);

        JScrollPane scroll = new JScrollPane(root);
        add(scroll);
        pack();
        Dimension size = getPreferredSize();
        // When the height is capped, the width grows by 20 pixels to leave room for the vertical
        // scroll bar that the shorter height brings.
        if (size.height > 400) {
            size.height = 400;
            setSize(size);
            size.width += 20;
            setSize(size);
        }
    }

    /**
     * Returns the column's position in the full list minus the number of hidden columns before it.
     * For example, with all [A,B,C,D] and visible [A,D], re-showing C gives 2 minus 1 (B is
     * hidden) = 1, so C lands between A and D. C itself is not counted because the loop stops
     * before it.
     */
    private int newIndex(ColumnHandler ch) {
        List<ColumnHandler> all = _table.getModel().getAllColumns();
        List<ColumnHandler> visible = _table.getModel().getColumns();

        int allIndex = all.indexOf(ch);
        int newIndex = allIndex;

        // no hidden columns
        if (all.size() == visible.size())
            return newIndex;

        for (int i = 0; i < allIndex; i++) {
            if (!visible.contains(all.get(i)))
                newIndex--;
        }
        return newIndex;
    }
}
