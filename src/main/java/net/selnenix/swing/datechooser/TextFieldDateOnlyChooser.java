/*
 * A text field with a button that opens a popup calendar, keeping a parsed date value, the raw
 * text and a validity flag in step, and firing each change as a bound property. Typing goes
 * through a document listener to setValueText, which parses the text and sets the value without
 * rewriting the field. Picking a date in the calendar reaches setValueAndReturnFocus through the
 * calendar model's observer, which rewrites the text and hides the popup. The
 * _skipTextFieldParsing flag breaks the loop between writing the field and parsing it.
 */
package net.selnenix.swing.datechooser;

import com.google.inject.Inject;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.model3.chrono.DateOnly;
import net.model3.guice.DependencyInjector;
import net.model3.lang.ClassX;
import net.model3.lang.StringX;
import net.model3.util.UberDateParser;
import net.selnenix.swing.HStringProvider;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.PopupBuilder;

public class TextFieldDateOnlyChooser extends JComponent implements ActionListener {


	private static final long serialVersionUID = 1L;
	DateChooserPanel _dateChooserPanel = new DateChooserPanel();
	JTextField _dateTextField = new JTextField(10);
	JButton _showChooserButton;
	PopupBuilder _builder;
	String _valueText="";
	DateOnly _value;
	boolean _validValue;
	@Inject 
	HStringProvider _stringProvider; 
	@Inject 
	UberDateParser _dateParser;
	/**
	 * True while this class writes the field itself, so the document listener does not parse its
	 * own output.
	 */
	boolean _skipTextFieldParsing=false;

	public TextFieldDateOnlyChooser() {
		
		// Injection must run before any value is set, because setValue and setValueText use
		// _stringProvider and _dateParser, which are only filled here.
		DependencyInjector.inject(this);

		init();
		
		// Registers the month and year combo popups as excluded components of the calendar popup;
		// this needs _builder, which init creates.
		_builder.getPopup().addExcludedComponent(_dateChooserPanel.getMonthCombo().getPopup());
		_builder.getPopup().addExcludedComponent(_dateChooserPanel.getYearCombo().getPopup());
	}
	
	private void init() {
		setLayout(new M3Layout("insets 0","[grow][]"));
		
		URL resource =ClassX.getResource("JDateChooserIcon.gif");
		ImageIcon icon = new ImageIcon(resource);
		_showChooserButton = new JButton(icon);
		// Not focusable, so clicking the button leaves focus on the text field.
		_showChooserButton.setFocusable(false);
		_showChooserButton.setMargin(new Insets(0, 0,0, 0));
		_showChooserButton.addActionListener(this);
		
		_builder = new PopupBuilder(_showChooserButton);

		add(_dateTextField,"growx");
		add(_showChooserButton);
		
		final Model dateChooserModel=_dateChooserPanel.getCalendarPanel().getModel();
		_dateChooserPanel.getCalendarPanel().getModel().getObservable().addObserver(new Observer() {
			
			@Override
			public void update(Observable o, Object arg) {
						
				// Only a non-empty selection sets the value. The update is deferred with
				// invokeLater, so the popup is hidden before the value changes.
				if (dateChooserModel.getSelectedDates().size()>0) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							 // Takes the first date from the set's iterator, which in Single mode
							 // is the only one.
							 setValueAndReturnFocus(dateChooserModel.getSelectedDates().iterator().next());
						}
					});
					_builder.hidePopup();
				}
			}
		});
		
		_dateTextField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// When focus moves to another component and the text is blank or parsable, the
				// field is rewritten from the value, so typed text is replaced by the provider's
				// string for the parsed date.
				if (e.getOppositeComponent()!=null && isValidValue())
					setValue(getValue(), true);
			}
		});
		
		_dateTextField.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				parseTextField();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				parseTextField();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				parseTextField();
			}
			
			void parseTextField() {
				if (_skipTextFieldParsing)
					return;
				
				// Parses the text but does not write it back, because the field already holds it.
				setValueText(_dateTextField.getText(), true, false);
			}
		});
		
		_builder.getPopup().add(_dateChooserPanel);
		
		
	}

	public  DateOnly getValue() {
		return _value;
	}

	public void setValue( DateOnly value) {
		setValue(value, true);
	}
	
	public void setValueAndReturnFocus( DateOnly value) {
		setValue(value, true);
		_dateTextField.grabFocus();
	}
	
	/**
	 * With updateText false, only the value and its event change, as when the text field is the
	 * source. With true, the text is rebuilt from the value and marked valid.
	 */
	public void setValue( DateOnly value, boolean updateText) {
		DateOnly oldValue=_value;
		this._value = value;
		
		if(updateText) {
			setValueText(_stringProvider.toString(_value), false, true);
			setValidValue(true);
		}
		
		firePropertyChange("value", oldValue, _value);
		
	}

	
	public void setValueText(String valueText, boolean parse, boolean updateTextfield) {
		String oldValueText=this._valueText;
		// Unchanged text returns at once, which also stops setValue's text from being parsed
		// again.
		if (oldValueText.equals(valueText))
			return;
		this._valueText = valueText;
		if (updateTextfield) {
			boolean oldSkipParsing=_skipTextFieldParsing;
			try {
				_skipTextFieldParsing=true;
				_dateTextField.setText(this._valueText);
			} finally {
				// The previous flag is restored rather than cleared, so nested calls keep
				// skipping.
				_skipTextFieldParsing=oldSkipParsing;
			}
		}
		firePropertyChange("valueText", oldValueText, this._valueText);
		if (parse) {
			DateOnly date = _dateParser.parseDateOnly(this._valueText);
			// Blank text is valid and gives a null value. Non-blank text that fails to parse is
			// invalid and also sets the value to null.
			setValidValue(
					StringX.isBlank(this._valueText)
					|| date!=null		
					);
			setValue(date,false);
		} 
		
	}

	public boolean isValidValue() {
		return _validValue;
	}

	public void setValidValue(boolean value) {
		boolean oldValue=_validValue;
		this._validValue = value;
		firePropertyChange("validValue", oldValue, this._validValue);
		
	}

	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		Dimension d=_dateChooserPanel.getPreferredSize();
		
		DateOnly value = getValue();
		// With no value, the calendar opens on the month of a new DateOnly with nothing selected.
		if (value==null) {
			value = new DateOnly();
			_dateChooserPanel.setValue((DateOnly)null);
		} else
			_dateChooserPanel.setValue(getValue());
		
		_dateChooserPanel.setViewMonth(value);

		// Places the popup just below the button with its right edge at the button's left edge.
		// For example, a button at screen (500,200) that is 20 high, with a panel 250 wide, gives
		// (250,220).
		int x=_showChooserButton.getLocationOnScreen().x-d.width;
		int y=_showChooserButton.getLocationOnScreen().y+_showChooserButton.getHeight();
		
		_builder.showPopup(x,y, this);
	}	
	
	

}
