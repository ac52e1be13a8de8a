/*
 * Builds a Swing form for a bean from property contexts. Each added cell gets an editor from the
 * injected EditorFactory, a label and a FormField, and is placed by the FormContainers' field
 * adder while _nextRow and _nextColumn track the grid position. populateForm copies bean values
 * into the editors and validates them. Editors report edits through checkEditorForChanges, which
 * keeps the set of changed editors. saveChanges copies widget values back into the bean and fires
 * formCommitted, but only when the form is enabled, free of errors and changed. The first getForm
 * call lays out any Save/Cancel buttons already requested, populates the form and, if a
 * commit-on-focus-lost container is set, saves whenever focus leaves it.
 */
package net.selnenix.swing.beanprops.form;

import com.google.inject.Inject;

import css.CssHelper;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IBeanContext;
import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.container.PropertyContextable;
import net.model3.collections.ListX;
import net.model3.collections.SetX;
import net.model3.guice.DependencyInjector;
import net.model3.lang.ClassX;
import net.model3.lang.ObjectX;
import net.model3.lang.Visitor;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.swing.EventManager;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.ComponentFactory;
import net.selnenix.swing.FocusMonitor;
import net.selnenix.swing.IconFactory;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.beanprops.Required;
import net.selnenix.swing.beanprops.editors.Editor;
import net.selnenix.swing.beanprops.editors.EditorFactory;

public class FormBuilder<T> {
	private static final Logger logger = LoggerHelper.getLogger();

	public interface SaveHandler<T> {
		public void doSave(FormBuilder<T> formBuilder, T bean);
	}

	T _bean;
	IBeanContext _beanContext;
	boolean _enabled = true;
	/**
	 * True only while populateForm runs, so checkEditorForChanges ignores the change notices that
	 * editors raise while their widgets are being filled.
	 */
	boolean _populatingForm = false;
	/**
	 * all possible fields
	 */
	List<FormField> _fields = ListX.create();
	/**
	 * memo'd version of getFieldsByRowColumn()
	 */
	List<FormField> _fieldsByRowColumn;
	/**
	 * Holds the editors whose widgets differ from the bean; hasChanges is true while this set is
	 * non-empty.
	 */
	Set<Editor<?>> _editorsWithChanges = SetX.create();

	/**
	 * Consulted only when a cell is added, so addRequiredFields must be called before the matching
	 * addColumn.
	 */
	List<IPropertyContext> _requiredFields = ListX.create();

	/**
	 * Kept so setEnabledImpl can enable and disable separators along with the fields.
	 */
	List<JComponent> _separators = ListX.create();

	/**
	 * Column numbers start at 1; 0 means the next cell opens a new row. Rows advance twice per
	 * wrap (once in nextRow and once when the next cell starts), so fields get rows 1, 3, 5 and so
	 * on. Only their order matters.
	 */
	int _nextColumn = 1;
	/**
	 * The number of cells per row before addColumn wraps.
	 */
	int _columns = 2;
	int _nextRow = 1;
	FormContainers _formContainers;
	/**
	 * Set after the first initForm, so buttons and the focus monitor are set up only once.
	 */
	boolean _initialized = false;
	JButton _saveButton;
	JButton _cancelButton;
	EventManager<FormListener<T>> _eventManager = EventManager.create();
	FocusMonitor _focusMonitor;

	/**
	 * The injected factories are set by DependencyInjector.inject, which every constructor calls
	 * first.
	 */
	@Inject
	IconFactory _iconFactory;
	@Inject
	EditorFactory _editorFactory;
	@Inject
	ComponentFactory _componentFactory;

	public FormBuilder(Class<?> beanClass) {
		DependencyInjector.inject(this);
		initPanels();
		_beanContext = BeanContainer.get().getContext(beanClass);
	}

	private void initPanels() {
		_formContainers = new FormContainers(this);
	}

	public FormBuilder() {
		DependencyInjector.inject(this);
		initPanels();
		Class parameterizedType = ClassX.getParameterizedType(getClass());
		_beanContext = BeanContainer.get().getContext(parameterizedType);
	}

	public FormBuilder(IBeanContext beanContext) {
		DependencyInjector.inject(this);
		initPanels();
		_beanContext = beanContext;
	}

	/**
	 * The bean's context is taken from the bean itself, and the properties are laid out column by
	 * column, wrapping every _columns cells. Values reach the widgets only when populateForm runs,
	 * for example through getForm.
	 */
	public FormBuilder(T bean, PropertyContextable... properties) {
		DependencyInjector.inject(this);
		initPanels();
		_beanContext = BeanContainer.get().getContext(bean);
		addColumns(properties);
		setBeanImpl(bean);
	}

	FormBuilder(FormContainers formContainers) {
		DependencyInjector.inject(this);
	}

	FormBuilder(Class<T> beanClass, FormContainers formContainers) {
		DependencyInjector.inject(this);
		_beanContext = BeanContainer.get().getContext(beanClass);
		_formContainers = formContainers;
	}

	/**
	 * Searches linearly by equality and throws when nothing matches, unlike getEditor and
	 * getField(Component), which return null.
	 */
	public FormField getField(IPropertyContext property) {
		for (FormField field : _fields) {
			if (field._property.equals(property)) {
				return field;
			}
		}
		throw new RuntimeException("no FieldWrapper found for " + property);
	}

	public void addColumns(PropertyContextable... properties) {
		for (PropertyContextable property : properties) {
			addColumn(property);
		}
	}

	/**
	 * Wraps to a new row once this cell has filled the last column. The result is null for a blank
	 * cell or when no editor exists.
	 */
	public FormField addColumn(CellDefinition cellDefinition) {
		FormField field = addCellImpl(cellDefinition);
		if (_nextColumn > _columns) {
			nextRow();
		}
		return field;
	}

	/**
	 * add a field that occupies one column
	 * 
	 * @param property
	 */
	public FormField addColumn(PropertyContextable property) {
		// With 2 columns, the second call fills column 2 and leaves _nextColumn at 3, so nextRow
		// starts a new row.
		FormField field = addCellImpl(new CellDefinition(property.getContext()));

		if (_nextColumn > _columns) {
			nextRow();
		}

		return field;
	}

	/**
	 * add the given properties as the cells of one row
	 * 
	 * @param properties
	 */
	public void addRow(PropertyContextable... properties) {
		for (PropertyContextable property : properties) {
			addCellImpl(new CellDefinition(property.getContext()));
		}

		nextRow();
	}

	/**
	 * Column 0 marks the row start. addCellImpl turns it into column 1 and flags the cell so the
	 * adder emits "newline". Calling this twice adds no empty row; only the row counter moves.
	 */
	public void nextRow() {
		_nextRow++;
		_nextColumn = 0;
	}

	private FormField addCellImpl(CellDefinition cellDefinition) {
		boolean firstColumn = false;

		FormField field = null;

		// A null context gives a blank cell: no FormField is created, but the adder still fills
		// the slot.
		if (cellDefinition.getPropertyContext() != null) {
			Editor editor = _editorFactory.getEditor(cellDefinition
					.getPropertyContext());
			// Without an editor the cell is dropped entirely: nothing is laid out and the column
			// does not advance.
			if (editor == null) {
				logger.warn("No editor found for {}",
						cellDefinition.getPropertyContext());
				return null;
			}

			field = new FormField(this);
			_fields.add(field);
			field._property = cellDefinition.getPropertyContext();
			field._editor = editor;
			// init runs before setEditable, so read-only properties end up with non-editable
			// editors.
			editor.init(this, cellDefinition.getPropertyContext());
			editor.setEditable(cellDefinition.getPropertyContext().isWritable());
			// For example, the display name "Name" gives the label "Name:".
			field._label = new JLabel(field._editor.getProperty()
					.getDisplayName() + ":");

			// A field is required if its property carries the Required annotation or was listed
			// earlier through addRequiredFields.
			if (field._property.getAnnotation(Required.class) != null
					|| _requiredFields.contains(field._property)) {
				field.setRequired(true);
			}
		}

		// if this is the first column, we're on a new row
		if (_nextColumn == 0) {
			// The row counter moves here as well as in nextRow. This is what produces the gaps in
			// row numbers.
			_nextColumn = 1;
			firstColumn = true;
			_nextRow++;
		}

		_formContainers._formFieldAdder.addFormField(this, field,
				cellDefinition, firstColumn);

		// Only real fields get a position; getFieldsByRowColumn sorts by it to set the focus
		// order.
		if (field != null) {
			field.setRowAndColumn(_nextRow, _nextColumn);
		}

		_nextColumn++;

		return field;
	}

	public void addStatusAreaMessage(String message) {
		logger.warn("addStatusAreaMessage(\"{}\") but it isn't implemented yet",
				message, new Throwable());
	}

	/**
	 * Creates a fresh bean through newInstance if none is set, so the editors have values to read.
	 * Changes are cleared afterwards so the loaded values count as unchanged, and _populatingForm
	 * is reset before listeners hear formPopulated.
	 */
	public void populateForm() {
		_populatingForm = true;

		if (_bean == null) {
			setBeanImpl(newInstance());
		}

		for (FormField field : _fields) {
			// validate the form but do not update the bean
			field._editor.populateWidget();
			field._editor.validate();
		}

		clearChanges();
		_populatingForm = false;
		_eventManager.safeDispatch(new Visitor<FormListener<T>>() {
			@Override
			public void visit(FormListener<T> visited) {
				visited.formPopulated(FormBuilder.this);
			}
		});
	}

	public JLayeredPane getForm() {
		if (!_initialized) {
			initForm();
		}
		return _formContainers.getForm();
	}

	/**
	 * The separator takes a full row, and nextRow makes the next cell start on a new line.
	 */
	public void addSeperator(String label) {
		JComponent seperator = _componentFactory.createTitledSeperator(label);
		_separators.add(seperator);
		_formContainers._formFieldAdder.addSeperator(this, seperator);
		nextRow();
	}

	/**
	 * Buttons are laid out only if getSaveButton, getCancelButton or enableButtons ran before the
	 * first getForm call.
	 */
	private void initForm() {
		if (_saveButton != null) {
			JPanel buttonPanel = new JPanel(new M3Layout("insets 0"));
			CssHelper.addStyleClass(buttonPanel, "buttons");
			buttonPanel.add(_saveButton);
			buttonPanel.add(_cancelButton);
			_formContainers.getFieldsPanel().add(buttonPanel,
					"newline,span, align center,wrap");
		}

		populateForm();
		_initialized = true;
		if (_formContainers.getCommitOnFocusLostContainer() != null) {
			// we are monitoring focus changes so we can commit when a form is
			// done changing
			_focusMonitor = new FocusMonitor(
					_formContainers.getCommitOnFocusLostContainer());
			_focusMonitor.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent event) {
					// Saves when focus goes to no component at all, or to one that
					// GuiHelper.isParent does not place under the commit container.
					if (event.getOppositeComponent() == null
							|| !GuiHelper
									.isParent(
											_formContainers
													.getCommitOnFocusLostContainer(),
											event.getOppositeComponent())) {
						saveChanges();
					}
				}
			});
		}
	}

	/**
	 * Creates both buttons together on first use.
	 */
	public JButton getSaveButton() {
		if (_saveButton == null) {
			enableButtons();
		}
		return _saveButton;
	}

	public JButton getCancelButton() {
		if (_cancelButton == null) {
			enableButtons();
		}
		return _cancelButton;
	}

	/**
	 * Throws if the property has no field. Listeners are notified on every call.
	 */
	public void addErrorMessage(PropertyContextable property, Object owner,
			String message) {
		getField(property.getContext()).addErrorMessage(owner, message);
		fireErrorMessagesChanged();
	}

	public void clearAllErrorMessagesForField(PropertyContextable property) {
		getField(property.getContext()).clearAllErrorMessages();
		fireErrorMessagesChanged();
	}

	public void clearErrorMessagesForOwner(Object owner) {
		for (FormField field : _fields) {
			field.clearErrorMessagesForOwner(owner);
		}
		fireErrorMessagesChanged();
	}

	/**
	 * Fires the event only when a message was actually removed.
	 */
	public void clearErrorMessages(PropertyContextable property, Object owner) {

		boolean changed = getField(property.getContext())
				.clearErrorMessagesForOwner(owner);
		if (changed) {
			fireErrorMessagesChanged();
		}
	}

	/**
	 * copies the values from the editor widgets into the bean
	 */
	public T populateBean() {
		for (FormField field : _fields) {
			if (field._editor.isEditable()) {
				field._editor.populateBean();
			}
			field._editor.validate();
		}
		return _bean;
	}

	public T getBean() {
		return _bean;
	}

	public void newBean() {
		setBeanImpl(newInstance());
		populateForm();
	}

	/**
	 * A null bean does not stay stored: disable calls setBean with a new instance, which goes
	 * through enable, then locks the form. getBean afterwards returns that fresh instance.
	 */
	public void setBean(T bean) {
		if (bean == null) {
			setBeanImpl(null);
			disable();
		} else {
			enable(bean);
		}
	}

	/**
	 * Editors call this after an edit. Outside population, every call fires formChanged, even when
	 * the set did not change.
	 */
	public void checkEditorForChanges(Editor<?> editor) {
		if (_populatingForm) {
			return;
		}

		if (editor.hasChanges()) {
			logger.trace("added {} to list of editors with changes for form {}",
					editor, this);
			_editorsWithChanges.add(editor);
		} else {
			logger.trace(
					"removed {} from list of editors with changes for form {}",
					editor, this);
			_editorsWithChanges.remove(editor);
		}

		_eventManager.safeDispatch(new Visitor<FormListener<T>>() {
			@Override
			public void visit(FormListener<T> visited) {
				visited.formChanged(FormBuilder.this);
			}
		});
	}

	public boolean hasChanges() {
		return _editorsWithChanges.size() > 0;
	}

	public void clearChanges() {
		logger.trace("clearing changes on {}", this);
		_editorsWithChanges.clear();
	}

	public void fireFocusLost() {
		saveChanges();
	}

	/**
	 * The order is populate, then save, then clear, so listeners of formCommitted see the bean
	 * updated. Errors are checked before the bean is written.
	 */
	public final void saveChanges() {
		if (isEnabled() && !hasErrors() && hasChanges()) {
			populateBean();
			doSave();
			clearChanges();
		}
	}

	/**
	 * override this to define custom save behavior.
	 */
	protected void doSave() {
		_eventManager.safeDispatch(new Visitor<FormListener<T>>() {
			@Override
			public void visit(FormListener<T> visited) {
				visited.formCommitted(FormBuilder.this);
			}
		});
	}

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enabled) {
		setEnabledImpl(enabled);
	}

	/**
	 * Only writable properties have their editability switched, so read-only editors stay locked
	 * when enabling.
	 */
	void setEnabledImpl(boolean enabled) {
		_enabled = enabled;

		for (FormField field : _fields) {
			field._label.setEnabled(enabled);
			if (field._property.isWritable()) {
				field._editor.setEditable(enabled);
			}
		}

		for (JComponent separator : _separators) {
			separator.setEnabled(enabled);
		}
	}

	/**
	 * Needs a no-argument constructor the code can reach. Any failure is rethrown as a
	 * RuntimeException.
	 */
	public T newInstance() {
		try {
			return (T) _beanContext.getType().newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * setBean with a new instance runs enable, then populateForm runs again before the form is
	 * locked. The loop then hides error icons and forces every editor to be read-only.
	 */
	public void disable() {
		setBean(newInstance());
		populateForm();
		setEnabled(false);
		// just in case this isn't done above
		for (FormField field : _fields) {
			field.getErrorIcon().setVisible(false);
			field.getEditor().setEditable(false);
		}
	}

	public void enable(T bean) {
		setEnabled(true);
		setBeanImpl(bean);
		populateForm();
		for (FormField field : _fields) {
			if (field._property.isWritable()) {
				field.getEditor().setEditable(true);
			}
		}
	}

	/**
	 * Null is accepted. A non-null bean must be assignable to the context's type, otherwise
	 * IllegalArgumentException is thrown.
	 */
	private void setBeanImpl(T bean) {
		if (bean
				!= null&&!ClassX.isAssignable(_beanContext.getType(),bean.getClass())) {
			throw new IllegalArgumentException("expected a bean of type "
					+ _beanContext + " and got a bean of type "
					+ bean.getClass());
		}
		_bean = bean;
	}

	public void enableButtons() {
		if (_saveButton == null) {
			_saveButton = new JButton("Save");
			_cancelButton = new JButton("Cancel");
		}
	}

	public boolean hasErrors() {
		for (FormField field : _fields) {
			if (field.hasErrors()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null when the property has no field. U is an unchecked cast chosen by the caller.
	 */
	public <U> net.selnenix.swing.beanprops.editors.Editor<U> getEditor(
			PropertyContextable property) {
		IPropertyContext propertyContext = property.getContext();
		for (FormField field : _fields) {
			if (field._property.equals(propertyContext)) {
				return (Editor<U>) field._editor;
			}
		}
		return null;
	}

	public List<FormField> getFields() {
		return _fields;
	}

	/**
	 * Sorts by column first, then row. With 2 columns, A(1,1), B(1,2), C(3,1) and D(3,2) give A,
	 * C, B, D. The list is built on the first call and then reused.
	 */
	public List<FormField> getFieldsByRowColumn() {
		if (_fieldsByRowColumn == null) {
			_fieldsByRowColumn = ListX.create(getFields());
			Collections.sort(_fieldsByRowColumn, new Comparator<FormField>() {
				@Override
				public int compare(FormField l, FormField r) {
					if (l._column == r._column) {
						return ObjectX.compareTo(l._row, r._row);
					}
					return ObjectX.compareTo(l._column, r._column);
				}
			});
		}
		return _fieldsByRowColumn;
	}

	public boolean isInitialized() {
		return _initialized;
	}

	void setInitialized(boolean initialized) {
		_initialized = initialized;
	}

	public static <T> FormBuilder<T> create(Class<?> beanClass) {
		return new FormBuilder(beanClass);
	}

	public int getColumns() {
		return _columns;
	}

	public void setColumns(int columns) {
		_columns = columns;
	}

	public void addColumns(List<IPropertyContext> properties) {
		for (IPropertyContext property : properties) {
			addColumn(property);
		}
	}

	/**
	 * Does not wrap. With 2 columns, adding A and then an empty column leaves _nextColumn at 3, so
	 * a following addColumn lands in column 3 before wrapping. Call nextRow after a row that an
	 * empty column completes.
	 */
	public void addEmptyColumn() {
		addCellImpl(new CellDefinition(null));
	}

	/**
	 * Reads the widget's current value, not the bean's.
	 */
	public <U> U getValue(IPropertyContext property) {
		return (U) getField(property).getEditor().getValueFromWidget();
	}

	/**
	 * get the index of the Editor which the component is for.
	 * 
	 * @param child
	 * @return
	 */
	public Integer getEditorIndex(Component child) {
		FormField field = getField(child);
		if (field == null) {
			return null;
		}
		return getFieldsByRowColumn().indexOf(field);
	}

	/**
	 * get the field associated with the supplied component. Returns null if no
	 * field is associated
	 * 
	 * @param component
	 * @return
	 */
	public FormField getField(Component component) {
		// Labels are matched directly because they sit beside editors, not inside them.
		if (component instanceof JLabel) {
			for (FormField field : getFields()) {
				if (field._label == component) {
					return field;
				}
			}
		}
		return getFieldImpl(component);
	}

	/**
	 * Climbs the parents until it reaches a direct child of the fields panel, then matches that
	 * child to an editor widget. Returns null when the chain ends outside the panel or the child
	 * is a label, separator or button panel.
	 */
	private FormField getFieldImpl(Component component) {
		if (component == null) {
			return null;
		}
		if (component.getParent() == _formContainers.getFieldsPanel()) {
			for (FormField field : getFields()) {
				if (field.getEditor().getWidget() == component) {
					return field;
				}
			}
			return null;
		}
		return getFieldImpl(component.getParent());
	}

	public void addListener(FormListener<T> listener) {
		_eventManager.addListener(listener);
	}

	public void removeListener(FormListener<T> listener) {
		_eventManager.removeListener(listener);
	}

	public void addRequiredFields(IPropertyContext... propertyContexts) {
		_requiredFields.addAll(Arrays.asList(propertyContexts));
	}

	public void setCommitOnFocusLostContainer(JComponent container) {
		_formContainers.setCommitOnFocusLostContainer(container);
	}

	@Override
	public String toString() {
		// For example, "Form-Person@" followed by the hex identity hash.
		return "Form-" + ClassX.getShortName(_beanContext.getType()) + "@"
				+ Integer.toHexString(System.identityHashCode(this));
	}

	void fireErrorMessagesChanged() {
		_eventManager.safeDispatch(new Visitor<FormListener<T>>() {
			@Override
			public void visit(FormListener<T> visited) {
				visited.errorMessagesChanged(FormBuilder.this);
			}
		});
	}

	/**
	 * Creates the buttons if needed. Save is enabled only when there are no errors and at least
	 * one change, and populate and change events rerun the same check.
	 */
	public void configureAutoEnabledSaveButton() {
		addListener(new FormAdapter<T>() {
			@Override
			public void formPopulated(FormBuilder<T> formBuilder) {
				errorMessagesChanged(formBuilder);
			}

			@Override
			public void formChanged(FormBuilder<T> formBuilder) {
				errorMessagesChanged(formBuilder);
			}

			@Override
			public void errorMessagesChanged(FormBuilder<T> formBuilder) {
				if (formBuilder.hasErrors() || !formBuilder.hasChanges()) {
					getSaveButton().setEnabled(false);
				} else {
					getSaveButton().setEnabled(true);
				}
			}
		});
	}

	public FormContainers getFormContainers() {
		return _formContainers;
	}
}
