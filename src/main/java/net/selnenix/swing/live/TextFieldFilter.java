/*
 * Filters the rows of a LiveTableModel by the text in a JTextField. A row is kept when any of its
 * column values contains that text, ignoring case and surrounding spaces. Every document change
 * recomputes the lowercase filter text and fires a change with the same matcher, which reads the
 * current text on each call. The editor adds itself to the model's filter list when it is
 * constructed.
 */
package net.selnenix.swing.live;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implement a text field filter
 * @param <T> type for list
 */
public class TextFieldFilter<T> extends AbstractMatcherEditor<T> {
    LiveTableModel<T> _model;
    JTextField _textField;

    /**
     * Starts empty so that every row matches until the user types.
     */
    String _filterText = "";

    /**
     * Create {@link TextFieldFilter}
     * @param model {@link LiveTableModel}
     * @param textField {@link JTextField} used as filter
     */
    public TextFieldFilter(final LiveTableModel<T> model, JTextField textField) {
        _model = model;
        _textField = textField;
        currentMatcher = new Matcher<T>() {

            @Override
            public boolean matches(T element) {
                // Empty or whitespace-only text matches every element without reading any columns.
                if (_filterText.length() == 0) {
                    return true;
                }
                int n = _model.getColumnCount();
                for (int i = 0; i < n; ++i) {
                    Object value = _model.getTableFormat().getColumnValue(element, i);
                    // Each column value is lowercased before the comparison because _filterText is
                    // already lowercase. Null values never match.
                    if (value != null && value.toString().toLowerCase().contains(_filterText)) {
                        return true;
                    }
                }
                return false;
            }
            
        };
        _textField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                refilter();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                refilter();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                refilter();
            }
            
        });
        _model.getFilters().add(this);
    }

    /**
     * Refilter list based on filter text
     */
    public void refilter() {
        // Typed text such as " Foo " becomes "foo" before the matcher sees it.
        _filterText = _textField.getText().trim().toLowerCase();
        fireChanged(currentMatcher);
    }

}
