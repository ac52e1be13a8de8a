/*
 * Shows the selected model item as the text of a flat button and, on a mouse press, opens a
 * heavyweight popup that lists every model element as a label. Pressing a label selects that
 * element in the model, notifies the action listeners with a null event and hides the popup. A
 * listener on the current model recomputes the preferred size whenever the list changes, so the
 * button is as wide as its widest entry. Item text comes from the injected string provider, which
 * the no-argument constructor injects before anything uses it.
 */
package net.selnenix.swing;

import com.google.inject.Inject;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.JideButton;

import css.CssHelper;
import css.Stylesheet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.model3.collections.CollectionX;
import net.model3.guice.DependencyInjector;
import net.model3.lang.Visitor;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.swing.EventManager;
import net.model3.swing.GuiHelper;

public class QuickCombo extends JComponent {

	static final Logger logger = LoggerHelper.getLogger();

	PopupBuilder _popupWindowBuilder = new PopupBuilder(this);
	JideButton _labelField = new JideButton();
	ComboBoxModel _model;
	/**
	 * Any add, remove or change in the model only resizes and retexts the button; the popup is
	 * rebuilt from the model each time it opens.
	 */
	ListDataListener _modelListener = new ListDataListener() {
		@Override
		public void contentsChanged(ListDataEvent e) {
			resetComponent();
		}

		@Override
		public void intervalAdded(ListDataEvent e) {
			resetComponent();
		}

		@Override
		public void intervalRemoved(ListDataEvent e) {
			resetComponent();
		}
	};
	/**
	 * Pixels the popup is shifted left from the press point.
	 */
	int _popupXOffset = 8;
	@Inject HStringProvider _hStringProvider;
	EventManager<ActionListener> _eventManager;

	public QuickCombo(ComboBoxModel model) {
		// Runs injection and installs an empty default model first; setModel then detaches the
		// listener from that model and attaches it to the given one.
		this();
		setModel(model);
	}

	public QuickCombo(Object[] items) {
		this();
		setModel(new DefaultComboBoxModel<Object>(items));
	}

	public QuickCombo(Iterable<?> items) {
		this();
		setModel(new DefaultComboBoxModel<Object>(CollectionX.toObjectArray(items)));
	}

	public QuickCombo() {
		// Must come before setModel, since resetComponent needs the injected string provider.
		DependencyInjector.inject(this);
		_eventManager = EventManager.create();
		_labelField.setFocusable(true);
		setLayout(new M3Layout("fill,insets 0"));
		add(_labelField, "grow");
		_labelField.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e.getLocationOnScreen());
			}

		});
		_labelField.setText("");
		setModel(new DefaultComboBoxModel<Object>());
	}

	void showPopup(Point location) {
		// A single popup is reused: any visible content is hidden and then replaced with a freshly
		// built panel.
		final JidePopup popup = _popupWindowBuilder.getPopup();
		if (popup.isPopupVisible())
			popup.hidePopup();
		JPanel contentPanel = new JPanel(new M3Layout("fillx,gap 0 0,insets 5"));
		CssHelper.addStyleClass(contentPanel, "QuickCombo-popup");
		JLabel selectedLabel = null;
		for (int index = 0; index < _model.getSize(); index++) {
			final Object element = _model.getElementAt(index);
			String elementAsString = _hStringProvider.toString(element);
			JLabel elementLabel = new JLabel(elementAsString);
			elementLabel.setHorizontalAlignment(_labelField.getHorizontalAlignment());
			elementLabel.setHorizontalTextPosition(_labelField.getHorizontalTextPosition());
			contentPanel.add(elementLabel, "growx,wrap");
			elementLabel.setFocusable(true);
			// The matching entry is marked with the selected style class and remembered for
			// positioning. equals is called on the element, not on the selection.
			if (element.equals(_model.getSelectedItem())) {
				selectedLabel = elementLabel;
				CssHelper.addStyleClass(elementLabel, "selected");
			}
			elementLabel.addMouseListener(new MouseAdapter() {

				@Override
				public void mousePressed(MouseEvent e) {
					_model.setSelectedItem(element);
					fireActionPerformed();
					_popupWindowBuilder.hidePopup();
				}

			});
		}
		Stylesheet stylesheet = CssHelper.getStylesheet(this);
		if (stylesheet == null) {
			logger.warn("no stylesheet found");
		} else
			stylesheet.applyTo(contentPanel);
		contentPanel.doLayout();
		// Centres the selected entry on the press point. A press at (100, 300) with the selected
		// label at y 40 and height 20 gives an offset of 50, and after the 8 pixel shift the popup
		// opens at (92, 250). Negative coordinates are clamped to 0.
		if (selectedLabel != null) {
			int yOffset = selectedLabel.getY() + (selectedLabel.getHeight() / 2);
			location.y -= yOffset;
		}
		location.x -= _popupXOffset;
		if (location.x < 0)
			location.x = 0;
		if (location.y < 0)
			location.y = 0;
		popup.getContentPane().removeAll();
		popup.getContentPane().add(contentPanel);
		GuiHelper.doLayoutHack(popup.getContentPane());
		popup.showPopup(location.x, location.y);
	}

	/**
	 * Sizes the component by setting each element's text on the button in turn and keeping the
	 * widest preferred width. It then restores the selected item's text and uses that text's
	 * preferred height. An empty model gives a width of 0.
	 */
	private void resetComponent() {
		int maxWidth = 0;
		for (int i = 0; i < _model.getSize(); i++) {
			Object element = _model.getElementAt(i);
			String elementAsString = _hStringProvider.toString(element);
			_labelField .setText(elementAsString);
			_labelField.doLayout();
			maxWidth = Math.max(maxWidth, _labelField.getPreferredSize().width);
		}
		Object selectedItem = _model.getSelectedItem();
		String selectedAsString = _hStringProvider.toString(selectedItem);
		_labelField.setText(selectedAsString);
		Dimension simpleDim = _labelField.getPreferredSize();
		simpleDim.width = maxWidth;
		setPreferredSize(simpleDim);
		setSize(simpleDim);
	}

	public ComboBoxModel getModel() {
		return _model;
	}

	public void setModel(ComboBoxModel model) {
		if (_model != null)
			_model.removeListDataListener(_modelListener);
		this._model = model;
		_model.addListDataListener(_modelListener);
		resetComponent();
	}

	public void setSelectedIndex(int selectedIndex) {
		_model.setSelectedItem(_model.getElementAt(selectedIndex));
	}

	/**
	 * Matches by identity, not equals, and returns -1 when the selection is not among the
	 * elements.
	 */
	public int getSelectedIndex() {
		Object selectedItem = _model.getSelectedItem();
		for (int index = 0;index<_model.getSize();index++) {
			if (selectedItem == _model.getElementAt(index))
				return index;
		}
		return -1;
	}

	public <T> T getSelectedItem() {
		return (T) _model.getSelectedItem();
	}

	public void setSelectedItem(Object selectedItem) {
		_model.setSelectedItem(selectedItem);
	}

	void fireActionPerformed() {
		// Each registered listener receives actionPerformed with a null event, so listeners get no
		// source or command.
		_eventManager.safeDispatch(new Visitor<ActionListener>() {
			@Override
			public void visit(ActionListener listener) {
				listener.actionPerformed(null);
			}
		});
	}

	public void addActionListener(ActionListener actionListener) {
		_eventManager.addListener(actionListener);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		_labelField.setFont(font);
	}

	public int getHorizontalAlignment() {
		return _labelField.getHorizontalAlignment();
	}

	public int getHorizontalTextPosition() {
		return _labelField.getHorizontalTextPosition();
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		_labelField.setHorizontalAlignment(horizontalAlignment);
	}

	public void setHorizontalTextPosition(int horizontalTextPosition) {
		_labelField.setHorizontalTextPosition(horizontalTextPosition);
	}

	@Override
	public void setBackground(Color bg) {
		_labelField.setBackground(bg);
		super.setBackground(bg);
	}

	@Override
	public void setForeground(Color fg) {
		_labelField.setForeground(fg);
		super.setForeground(fg);
	}

	public JidePopup getPopup() {
		return _popupWindowBuilder.getPopup();
	}

}
