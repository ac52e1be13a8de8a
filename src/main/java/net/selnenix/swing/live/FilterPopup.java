/*
 * Builds a popup for one column with sort ascending and descending, a clear action, a search
 * field, a "Select All" box and one checkbox per distinct value. The value boxes and "Select All"
 * edit the column filter's selected-value set in place, because _selectedChoices is that same set
 * object. The search field writes the filter's search text. Every change runs refilterTable, which
 * decides whether the filter should be active and adds it to or removes it from the table model
 * when that changes. It then refilters and repaints the header. If the filter has no selection
 * yet, it is seeded with a copy of all choices, so every value starts ticked.
 */
package net.selnenix.swing.live;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.model3.collections.ListX;
import net.model3.collections.MapX;
import net.model3.collections.SetX;
import net.model3.lang.StringX;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.HStringProvider;
import net.selnenix.swing.popup.AbstractPopup;

/**
 * Creates a popup containing sorting and filter options for the
 * specified column. The popup will contain a checkbox for each
 * available filtering value.
 */
public class FilterPopup extends AbstractPopup {

    static final Logger logger = LoggerHelper.getLogger();
    /**
     * This is the filter's own set, so adding to or removing from it changes the filter directly.
     */
    final Set<Object> _selectedChoices;
    final Set<Object> _allChoices;
    final ColumnHandler _column;
    /**
     * Lets "Select All" and Clear Filter update every value box. A null choice has no entry.
     */
    final Map<Object, JCheckBox> _choicesToCheckboxes = MapX.create();
    final LiveTable _table;
    final JTextField _searchField = new JTextField(20);
    JCheckBox _selectAll;

    public FilterPopup(LiveTable table, Point location, ColumnHandler column, Set<Object> allChoices) {
        super(table.getTableImpl(), location);
        _table = table;
        _allChoices = allChoices;
        
        if (column.getFilter().getSelectedValues() == null) {
            column.getFilter().setSelectedValues(SetX.create(_allChoices));
        }
        _selectedChoices = column.getFilter().getSelectedValues();
        _column = column;
        initView();
    }

    @Override
    protected void addComponentsToPanel() {
        _searchField.setName("SearchField");
        
        addItem("Sort Ascending A-Z", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                logger.debug("sort ascending");
                setSort(SortOrder.ASCENDING);
                close();
            }
        });
        addItem("Sort Descending Z-A", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                logger.debug("sort descending");
                setSort(SortOrder.DESCENDING);
                close();
            }
        });
        addItem("Clear Filter", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                logger.debug("clear filter");
                clearFilter();
            }
        });

        // The text is set before the listener is attached, so filling in the saved search text
        // does not trigger a refilter.
        _searchField.setText(_column.getFilter().getSearchText());
        _searchField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateSearchText();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateSearchText();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateSearchText();
            }
        });

        _panel.add(_searchField, "wrap");

        _panel.add(createSelectAllCB(), "wrap");

        // Values are ordered by their String.valueOf form, so numbers sort as text; for example,
        // 10 comes before 9.
        List<Object> sorted = ListX.create(_allChoices);
        Collections.sort(sorted, new Comparator<Object>() {
            @Override
            public int compare(Object c1, Object c2) {
                return String.valueOf(c1).compareTo(String.valueOf(c2));
            }
        });
        for (Object choice : sorted) {
            // A null choice gets no checkbox but stays in _allChoices. Only "Select All" and Clear
            // Filter put it into the selection, and unticking "Select All" takes it out.
            if (choice == null)
                continue;
            HStringProvider.HStringAdapter adapt = _column.getHStringAdapter();
            String valStr = null;
            // The label comes from the column's adapter when one is present, otherwise from
            // toString. The label also serves as the component name.
            if (adapt != null) {
                valStr = adapt.valueToString(choice);
            } else {
                valStr = choice.toString();
            }
            final JCheckBox cb = new JCheckBox(valStr);
            cb.setName(valStr);
            cb.setFocusable(true);
            cb.setSelected(_selectedChoices.contains(choice));
            _panel.add(cb, "wrap");
            _choicesToCheckboxes.put(choice, cb);
            cb.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    cb.requestFocusInWindow();
                    if (cb.isSelected()) {
                        _selectedChoices.add(choice);
                    } else {
                        _selectedChoices.remove(choice);
                    }
                    refilterTable();
                }
            });
        }
    }
    
    /**
     * Sorts on this column alone and replaces any existing multi-key sort.
     */
    void setSort(SortOrder sortOrder) {
        LiveTableModel ltm = _table.getModel();
        int columnIndex = ltm.columnIndex(_column);
        ltm.getTableFormat().getColumnComparator(columnIndex);
        ltm.setSortKeys(ListX.create(
                new RowSorter.SortKey(columnIndex, sortOrder)));
    }

    protected final JCheckBox createSelectAllCB() {
        String txt = "Select All";
        // A trailing "*" marks that search text is in effect.
        if (StringX.isNotBlank(_column.getFilter().getSearchText())) {
            txt += "*";
        }
        
        _selectAll = new JCheckBox(txt);
        _selectAll.setName("SelectAll");
        // Ticked only when every choice, including a null one, is selected.
        _selectAll.setSelected(_selectedChoices.containsAll(_allChoices));
        _selectAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _selectAll.requestFocusInWindow();

                if (_selectAll.isSelected()) {
                    _selectedChoices.addAll(_allChoices);
                } else {
                    // Clearing removes every selection at once, including a null choice that has
                    // no box.
                    _selectedChoices.clear();
                }
                for (JCheckBox cb : _choicesToCheckboxes.values()) {
                    cb.setSelected(_selectAll.isSelected());
                }
                refilterTable();
            }
        });
        return _selectAll;
    }

    private void updateSearchText() {
        _column.getFilter().setSearchText(_searchField.getText());
        refilterTable();
    }

    void clearFilter() {
        logger.debug("clearing filter");
        
        // Setting the field to "" fires the document listener, which stores the blank search text
        // and refilters. The final refilter then sees all choices selected with blank text, so the
        // filter goes inactive.
        _selectAll.setSelected(true);
        
        _selectedChoices.addAll(_allChoices);
        _searchField.setText("");
        
        for (JCheckBox cb : _choicesToCheckboxes.values()) {
            cb.setSelected(true);
        }
        
        refilterTable();
    }

    /**
     * The filter is active unless every choice is selected and the search text is blank. For
     * example, with all {A,B}: selected {A,B} and text "" gives inactive; text "x" gives active;
     * selected {A} gives active. An empty selection always gives active, even when there are no
     * choices at all.
     */
    void refilterTable() {
        boolean activate = false;
        boolean searchTextIsBlank =
                StringX.isBlank(_column.getFilter().getSearchText());

        if (!_selectedChoices.isEmpty() && _selectedChoices.containsAll(_allChoices)) {
            _selectAll.setSelected(true);
            if (!searchTextIsBlank) {
                activate = true;
            }
        } else {
            _selectAll.setSelected(false);
            activate = true;
        }
        
        if (searchTextIsBlank) {
            _selectAll.setText("Select All");
        } else {
            _selectAll.setText("Select All*");
        }
        
        // The filter is added to or removed from the model only on a change of state, so it is
        // never added twice.
        if (_column.getFilter().isActive() != activate) {
            _column.getFilter().setActive(activate);
            if (activate) {
                _table.getModel().addFilter(_column.getFilter());
            } else {
                _table.getModel().removeFilter(_column.getFilter());
            }
        }
        
        // The filter is rerun only while active; when it has just been deactivated, removing it
        // from the model is the only step.
        if (activate) {
            _column.getFilter().refilter();
        }
        
        // The header is repainted after every change, whether or not the active state flipped.
        _table.getTableHeader().repaint();
    }
}
