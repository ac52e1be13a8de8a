/*
 * Builds shared Swing pieces and runs entity selection popups. Borders use a curved gray line with
 * the title at the top, and the search icon is loaded once and cached. Both selection entry points
 * build a SelectionPopup and a form definition, then hand off to showEntitySelectionPopupImpl.
 * That method loads every row of the type from the current session and reports a picked row to the
 * listener. When a form definition exists, it also offers an add button that opens a reused form
 * popup to create, insert and select a new entity.
 */
package net.selnenix.swing;

import com.google.inject.Inject;
import com.jidesoft.swing.TitledSeparator;

import css.CssHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.jdbc.CurrentSession;
import net.model3.lang.ClassX;
import net.model3.swing.CurvedBorder;
import net.selnenix.swing.beanprops.BeanViewsFactory;
import net.selnenix.swing.beanprops.FormBuilderPopup;
import net.selnenix.swing.beanprops.form.FormBuilder;
import net.selnenix.swing.beanprops.form.FormDefinition;

public class ComponentFactoryImpl implements ComponentFactory {
	ImageIcon _searchIcon;
	@Inject
	BeanViewsFactory _beanViewsFactory;
	FormBuilderPopup<?> _addEntityPopup;

	@Override
	public TitledBorder createTitledBorder(final String title) {
		return createTitledBorder(title, HStringProvider.Justification.Left);
	}

	@Override
	public TitledBorder createTitledBorder(final String title, HStringProvider.Justification justification) {
		// Left, null or any other value falls back to LEADING; only Center maps to CENTER and
		// Right to TRAILING.
		int hstringJust = TitledBorder.LEADING;
		if (justification == HStringProvider.Justification.Center) {
			hstringJust = TitledBorder.CENTER;
		} else if (justification == HStringProvider.Justification.Right) {
			hstringJust = TitledBorder.TRAILING;
		}
		CurvedBorder lineBorder = new CurvedBorder(Color.gray, 1, 20);
		TitledBorder titledBorder = new TitledBorder(lineBorder, title, hstringJust, TitledBorder.TOP);
		return titledBorder;
	}

	/**
	 * Try to always use this so we have a custom look and feel implementation if needed.
	 */
	@Override
	public JComponent createTitledSeperator(final String name) {
		return new TitledSeparator(name);
	}

	@Override
	public JButton createSearchButton() {
		final JButton searchButton = new JButton(getSearchImageIcon());
		CssHelper.addStyleClass(searchButton, "searchButton");
		// Zero margins keep the button tight around its icon.
		searchButton.setMargin(new Insets(0, 0, 0, 0));
		return searchButton;
	}

	@Override
	public ImageIcon getSearchImageIcon() {
		if (_searchIcon == null) {
			// Loaded on the first call and reused, so every button from createSearchButton shares
			// this one icon.
			_searchIcon = new ImageIcon(ClassX.getResource("find-16.png"));
		}
		return _searchIcon;
	}

	@Override
	public void showEntitySelectionPopup(final Component parentComponent, final IPropertyContext propertyContext, final BeanListener<?> selectionListener) {
		SelectionPopup<Object> popup = new SelectionPopup<Object>(propertyContext, "Select " + propertyContext.getDisplayName(), propertyContext.toString() + "-selector");
		FormDefinition formDefinition = _beanViewsFactory.getFormDefinition(propertyContext);
		Class type = propertyContext.getType();
		// The raw type from the property context lets the Object-typed popup and listener reach
		// the shared generic implementation.
		showEntitySelectionPopupImpl(parentComponent, popup, formDefinition, type, (BeanListener<Object>) selectionListener);
	}

	@Override
	public <T> void showEntitySelectionPopup(final Component parentComponent, final Class<T> type, final BeanListener<T> selectionListener) {
		String name = BeanContainer.get().getContext(type).getDisplayName();
		SelectionPopup<T> popup = new SelectionPopup<T>(type, "Select " + name, type.getName() + "-selector");
		FormDefinition formDefinition = _beanViewsFactory.getFormDefinition(type);
		showEntitySelectionPopupImpl(parentComponent, popup, formDefinition, type, selectionListener);
	}

	protected <T> void showEntitySelectionPopupImpl(final Component parentComponent, final SelectionPopup<T> popup, final FormDefinition formDefinition,
			final Class<T> type, final BeanListener<T> selectionListener) {
		// Every row of the type is loaded at once and given to the popup before it is shown.
		List<T> allRows = CurrentSession.get().selectAll(type);
		popup.setRows(allRows);
		popup.setSelectionListener(new SelectionPopup.SelectionListener<T>() {
			@Override
			public void rowSelected(T row) {
				// The listener is told about the pick before the popup closes.
				selectionListener.beanEvent(row);
				popup.close();
			}
		});
		// The add button is made visible only when a form exists that can create a new entity.
		if (formDefinition != null) {
			popup.getAddRecordButton().setVisible(true);
			popup.getAddRecordButton().addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The selection popup closes first, so only the form popup is left open.
					popup.close();
					// Created once per factory and reused by later add actions, so save and cancel
					// close the same popup.
					if (_addEntityPopup == null) {
						_addEntityPopup = new FormBuilderPopup<Object>("AddEntityPopup");
					}
					final FormBuilder formBuilder = formDefinition.createFormBuilder();
					formBuilder.enableButtons();
					formBuilder.getSaveButton().setText("Create and Select");
					formBuilder.getSaveButton().addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Save copies form fields into the bean, inserts it into the current
							// session, hands it to the listener as the picked entity, then closes
							// the form popup.
							formBuilder.populateBean();
							Object instance = formBuilder.getBean();
							CurrentSession.get().insert(instance);
							selectionListener.beanEvent((T) instance);
							_addEntityPopup.close();
						}
					});
					formBuilder.configureAutoEnabledSaveButton();
					formBuilder.getCancelButton().addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							_addEntityPopup.close();
						}
					});
					// The form starts on a fresh instance made by the bean context of the type.
					formBuilder.enable(BeanContainer.get().getContext(type).newInstance());
					String shortName = "Add " + BeanContainer.get().getContext(type).getDisplayName();
					_addEntityPopup.show(formBuilder, parentComponent.getLocationOnScreen(), shortName);
				}
			});
		}
		// Shown modally at the parent's screen position; Swing throws from getLocationOnScreen if
		// the parent is not showing on screen.
		popup.showInModalDialog(parentComponent.getLocationOnScreen());
	}

}
