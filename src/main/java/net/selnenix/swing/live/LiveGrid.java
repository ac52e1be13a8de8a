/*
 * Stacks a search field above a scrolling live table for the given entity class, with an optional
 * button to the right of the field. The field is wired to the table's model through a
 * TextFieldFilter created in the constructor, and no reference to that filter is kept.
 */
package net.selnenix.swing.live;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.selnenix.swing.M3Panel;

/**
 * Provides a LiveTable panel with an associated text filter.  The users
 * can search for values contained in the table by specifying a search
 * value in the text field.
 */
public class LiveGrid<T> extends M3Panel {

    private static final long serialVersionUID = 1L;

    LiveTable<T> _table;
    JTextField _search;
    JScrollPane _scrollPane;

    public LiveGrid(Class<T> entityClass) {
        this(entityClass, null);
    }

    public LiveGrid(Class<T> entityClass, JButton rightButton) {
        // With a button there are two layout columns: the field grows and the button keeps its
        // natural width, while the scroll pane spans both.
        super("ins 0, fill", rightButton != null ? "[grow][]" : "[grow]",
                "[][grow][]");
        this._table = new LiveTable(entityClass);
        this._search = new JTextField();
        this._scrollPane = new JScrollPane();

        String txthint = "growx, wrap";
        // With a button, the field does not end the row; the button follows on the same row and
        // ends it.
        if (rightButton != null)
            txthint = "growx";
        add(_search, txthint);
        if (rightButton != null)
            add(rightButton, " wrap");
        add(_scrollPane, "grow, spanx, wrap");
        _scrollPane.setViewportView(_table);

        new TextFieldFilter(_table.getModel(), _search);
    }

    public JButton getAddRowButton() {
        return _table.getAddRowButton();
    }

    public LiveTable<T> getLiveTable() {
        return _table;
    }

    public JTextField getSearchField() {
        return _search;
    }

    public static <T> LiveGrid<T> create(Class<T> entityClass) {
        return new LiveGrid(entityClass);
    }

}
