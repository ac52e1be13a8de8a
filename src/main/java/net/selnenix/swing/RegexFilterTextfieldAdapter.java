package net.selnenix.swing;

import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.xswingx.PromptSupport;

public class RegexFilterTextfieldAdapter {

	private static final long serialVersionUID = 1L;
	IBeanTableModel<Object> _tableModel;
	JTable _table;
	JTextField _textField;
	RowFilter<BeanTableModel<Object>, Integer> _delegateFilter;
	DocumentListener _documentListener;
	/**
	 * This is the text length at the previous change. It is used to detect the text falling below
	 * the minimum.
	 */
	int _previousLength = 0;
	int _minimumTextLengthForFiltering = 2;
	boolean _useRegexFilter = false;

	public RegexFilterTextfieldAdapter(IBeanTableModel<?> tableModel, JTable table, JTextField textField) {
		_table = table;
		_textField = textField;
		setTableModel(tableModel);
	}

	public void setTableModel(IBeanTableModel<?> tableModel) {
		_tableModel = (IBeanTableModel<Object>)tableModel;
		// The listener added with an earlier model goes, so each keystroke filters once.
		_textField.getDocument().removeDocumentListener(_documentListener);
		_textField.getDocument().addDocumentListener(_documentListener = new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {
				filterChanged();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				filterChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				filterChanged();
			}

		});
		// The delegate is consulted per row, so replacing it takes effect on the next sort. A null
		// delegate includes every row.
		RowFilterX.addFilterToRowSorter(_tableModel.getRowSorter(), new RowFilter() {

			@Override
			public boolean include(javax.swing.RowFilter.Entry entry) {
				//  when searching "Carbon", DO NOT include the row (by returning false), if the string returned for this row does NOT contain "Carbon".
				if (getDelegateFilter() == null)
					return true;
				return getDelegateFilter().include(entry);
			}

		});
		PromptSupport.setPrompt("Search", _textField);
	}

	/**
	 * With a minimum of 2: typing "a" does not re-sort, "ab" re-sorts, and deleting back to "a"
	 * re-sorts once so all rows return.
	 */
	void filterChanged() {
		// re-filter once the text is long enough, or when it just dropped below the minimum length
		if (_textField.getText().length() >= _minimumTextLengthForFiltering || (_previousLength >= _minimumTextLengthForFiltering && _textField.getText().length() < _minimumTextLengthForFiltering)) {
			// Clearing the delegate makes the next include call rebuild it from the current text.
			_delegateFilter = null;
			_tableModel.getRowSorter().sort();
		}
		_previousLength = _textField.getText().length();
	}

	public RowFilter<BeanTableModel<Object>, Integer> getDelegateFilter() {
//we only want to return a regex filter IF they have typed something in- its cheaper to return null unless needed, slowly build as needed
		if (_delegateFilter == null && _textField.getText().length() >= _minimumTextLengthForFiltering) {
			if (_useRegexFilter) {
				// The text is compiled as typed. Incomplete syntax such as "(" throws
				// PatternSyntaxException.
				Pattern pattern = Pattern.compile(_textField.getText(), Pattern.CASE_INSENSITIVE);
				_delegateFilter = new RegexFilter(pattern);
			} else {
				_delegateFilter = new StringRowFilter(_textField.getText());
			}
		}
		return _delegateFilter;
	}

}
