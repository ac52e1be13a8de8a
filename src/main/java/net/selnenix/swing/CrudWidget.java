/*
 * Ties a SmartGrid table to an edit form for one bean type. The constructor injects services,
 * builds the grid, attaches its table model to the data feed, and wires search, column widths and
 * an add-row button. getContentPanel builds the split view once, with the grid above and the form
 * below. Selecting a table row enables the form for that bean, and clearing the selection disables
 * it. The add button uses the form builder created in getContentPanel, so that method must run
 * before the button is clicked.
 */
package net.selnenix.swing;

import com.google.inject.Inject;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IBeanContext;
import net.model3.guice.DependencyInjector;
import net.selnenix.datafeed.DataFeedFormCommitter;
import net.selnenix.datafeed.DataFeedListener;
import net.selnenix.datafeed.DataFeedService;
import net.selnenix.swing.beanprops.BeanViewsFactory;
import net.selnenix.swing.beanprops.form.FormBuilder;

public class CrudWidget {
	@Inject
	DataFeedService _dataAccessService;
	@Inject
	BeanViewsFactory _beanViewsFactory;
	IBeanContext _beanContext;
	Class<Object> _type;
	FormBuilder<Object> _formBuilder;
	JComponent _form;
	SmartGrid _smartGrid;
	SmartTable _table;
	BeanTableModel<Object> _tableModel;
	JPanel _contentPanel;
	DataFeedListener<Object> _indexListener;

	public CrudWidget(final Class<?> type) {
		// Injection runs first because the data feed service is needed to attach the table model.
		DependencyInjector.inject(this);
		_smartGrid = SmartGrid.create(type);
		_table = _smartGrid.getSmartTable();
		_type = (Class<Object>) type;
		_beanContext = BeanContainer.get().getContext(_type);
		_indexListener = _dataAccessService.attachTableModelToDataFeed(_type, getTableModel());
		initSmartGrid();
	}

	public Class<?> getType() {
		return _type;
	}

	public JComponent getContentPanel() {
		// Built once; later calls return the same cached panel.
		if (_contentPanel != null) {
			return _contentPanel;
		}
		_contentPanel = new JPanel(new M3Layout("fill"));
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.add(getSmartGrid(), JSplitPane.TOP);
		splitPane.add(createCenteringPanel(createScrollPane(getForm())), JSplitPane.BOTTOM);
		splitPane.setName("CrudWidget-" + _beanContext.getType().getName() + "-splitter");
		_table.addSimpleSelectionListener(new BeanListener<Object>() {
			@Override
			public void beanEvent(Object bean) {
				if (bean != null) {
					enableForm(bean);
				} else {
					disableForm();
				}
			}
		});
		_contentPanel.add(splitPane, "grow, wrap");
		// The form starts disabled and the table starts with no row selected.
		disableForm();
		return _contentPanel;
	}

	private Component createCenteringPanel(JComponent component) {
		JPanel panel = new JPanel(new M3Layout("insets 20,fill"));
		panel.add(component, "grow");
		return panel;
	}

	public IBeanContext getBeanContext() {
		// Looks the context up again on each call instead of returning the stored field.
		return BeanContainer.get().getContext(_type);
	}

	JComponent getForm() {
		// Each call creates a new form builder, replaces the stored one and attaches a
		// DataFeedFormCommitter listener to it.
		_formBuilder = _beanViewsFactory.getFormDefinition(getType()).createFormBuilder();
		_formBuilder.addListener(new DataFeedFormCommitter<Object>());
		_form = _formBuilder.getForm();
		return _form;
	}

	void disableForm() {
		// The table selection is cleared too, so the grid shows no row while the form is disabled.
		_formBuilder.disable();
		_table.clearSelection();
	}

	void enableForm(Object bean) {
		_formBuilder.enable(bean);
	}

	public SmartGrid getSmartGrid() {
		return _smartGrid;
	}

	void initSmartGrid() {
		_table.setName("crudTable-" + _type.getName());
		// The adapter is created only to tie together the model, the table and the search field;
		// no reference to it is kept.
		new RegexFilterTextfieldAdapter(getTableModel(), _table.getTableImpl(), _smartGrid.getSearchField());
		getTableModel().setPreferredWidths(_table.getTableImpl().getColumnModel());
		_smartGrid.getAddRowButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The new bean is added to the model, and its model index is converted to a view
				// index because sorting can reorder rows. That row is then selected so the
				// selection listener opens it in the form; a negative model index means the bean
				// was not found, and nothing is selected.
				Object instance = _formBuilder.newInstance();
				getTableModel().addRow(instance);
				int row = getTableModel().getRowIndex(instance);
				if (row >= 0) {
					int viewIndex = _table.getTableImpl().convertRowIndexToView(row);
					_table.getTableImpl().getSelectionModel().setValueIsAdjusting(false);
					_table.clearSelection();
					_table.getTableImpl().getSelectionModel().setSelectionInterval(viewIndex, viewIndex);
				}
			}
		});
		_smartGrid.getAddRowButton().setVisible(true);
	}

	private BeanTableModel<Object> getTableModel() {
		// The table must hold a BeanTableModel, otherwise this cast fails.
		return (BeanTableModel<Object>) _smartGrid.getSmartTable().getTableImpl().getModel();
	}

	JScrollPane createScrollPane(JComponent component) {
		return new JScrollPane(component);
	}
}
