/*
 * Shows a date as text in a label beside a button that opens a popup holding a DateChooserPanel.
 * When the panel's calendar model reports a non-empty selection, its first date becomes this
 * component's value and the popup is hidden. setValue formats the date into the label and fires a
 * "value" property change; the label's text comes from a custom formatter when one is set,
 * otherwise from the injected string provider.
 */
package net.selnenix.swing.datechooser;

import com.google.inject.Inject;

import css.Stylesheet;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.model3.chrono.DateOnly;
import net.model3.guice.DependencyInjector;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.HStringProvider;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.PopupBuilder;

/**
 * <p>This widget defaults to the current system date (aka {@link DateOnly} short form date.
 *
 */
public class LabelDateOnlyChooser extends JComponent implements ActionListener
{
	DateChooserPanel _dateChooserPanel = new DateChooserPanel();
	JLabel _dateLabel = new JLabel();
	JButton _showChooserButton;
	PopupBuilder _builder;
	DateOnly _value;

	@Inject
	HStringProvider _hStringProvider;
	@Inject
	Stylesheet _stylesheet;


	HStringProvider.HStringAdapter<DateOnly> _dateFormatter;

	/** Constructor */
	public LabelDateOnlyChooser()
	{
		// Injection must come before init, which uses _stylesheet, and before setValue, whose
		// formatting may fall back to _hStringProvider.
		DependencyInjector.inject(this);
		init();
		// This runs after init, because _builder is created there.
		_builder.getPopup().addExcludedComponent(_dateChooserPanel.getMonthCombo().getPopup());
		_builder.getPopup().addExcludedComponent(_dateChooserPanel.getYearCombo().getPopup());
		setValue(new DateOnly());
	}

	/** Initializes the interface. */
	@SuppressWarnings({"AnonymousInnerClass", "UseOfObsoleteCollectionType"})
	private void init()
	{
		setLayout(new M3Layout("insets 0,fill"));

		ImageIcon icon = GuiHelper.loadIcon("JDateChooserIcon.gif");

		_showChooserButton = new JButton(icon);
		_showChooserButton.setFocusable(false);
		_showChooserButton.setMargin(new Insets(0, 0, 0, 0));
		_showChooserButton.addActionListener(this);

		_builder = new PopupBuilder(_showChooserButton);

		add(_dateLabel, "growx");
		add(_showChooserButton);

		//
		// Configure the popup
		//
		
		final Model dateChooserModel = _dateChooserPanel.getCalendarPanel().getModel();
		
		_stylesheet.applyTo(_dateChooserPanel);
		_dateChooserPanel.getCalendarPanel().getModel().getObservable().addObserver(new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				// An empty selection leaves the value unchanged; otherwise the first date the
				// set's iterator returns is taken.
				if (dateChooserModel.getSelectedDates().size() > 0)
				{
					// The value is set later on the event thread, while the popup is hidden at
					// once.
					SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
						setValue(dateChooserModel.getSelectedDates().iterator().next());
					}});
					_builder.hidePopup();
				}
			}
		});
		_builder.getPopup().add(_dateChooserPanel);
	}

	public DateOnly getValue()
	{
		return _value;
	}

	/**
	 * Set the current display date.
	 *
	 * @param p_value DateOnly
	 */
	public void setValue(DateOnly p_value)
	{
		DateOnly previousValue = _value;
		
		_value = p_value;
		_dateLabel.setText(formatDate(_value));

		firePropertyChange("value", previousValue, _value);
		
	}

	/**
	 * Show chooser
	 *
	 * @param p_actionEvent ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent p_actionEvent)
	{
		DateOnly date;
		Dimension preferredSize = _dateChooserPanel.getPreferredSize();

		date = getValue();
		// With no current value, the view opens on today's month and null is passed to the panel
		// as its selection.
		if (date == null)
		{
			date = new DateOnly();
			_dateChooserPanel.setValue((DateOnly) null);
		}
		else
		{
			_dateChooserPanel.setValue(getValue());
		}
		_dateChooserPanel.setViewMonth(date);

		// The popup sits one panel-width left of the button and just below it: a button at x=500
		// with a preferred width of 200 puts the popup at x=300.
		int x = _showChooserButton.getLocationOnScreen().x - preferredSize.width;
		int y = _showChooserButton.getLocationOnScreen().y + _showChooserButton.getHeight();

		_builder.getPopup().showPopup(x, y);
	}

	public void setDateFormatter(HStringProvider.HStringAdapter<DateOnly> p_dateFormatter)
	{
		_dateFormatter = p_dateFormatter;
		_dateLabel.setText(formatDate(_value));		
	}

	String formatDate(DateOnly value)
	{
		// A formatter given to setDateFormatter takes precedence, and setting one re-renders the
		// label with the current value.
		if (_dateFormatter != null)
		{
			return _dateFormatter.valueToString(value);
		}
		else
			return _hStringProvider.toString(value);
	}
}
