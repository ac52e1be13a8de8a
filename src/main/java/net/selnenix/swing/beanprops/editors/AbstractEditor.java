/*
 * Base class for Swing editors that bind one bean property to a widget. init stores the form
 * builder and property context, builds the widget through the subclass's initWidget, and hooks a
 * shared change listener onto the widget tree. populateWidget and populateBean copy the value
 * between bean and widget, and a widget event leads through checkEditorForChanges to the form
 * builder and then to validate. The editor also acts as an EditorChooser that never claims a
 * property itself but can create a fresh injected copy of its own class.
 */
package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.awt.ItemSelectable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import net.java.dev.properties.container.IPropertyContext;
import net.model3.lang.ObjectX;
import net.model3.lang.StringX;
import net.model3.lang.Visitor;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.beanprops.EditorAnno;
import net.selnenix.swing.beanprops.Required;
import net.selnenix.swing.beanprops.form.FormBuilder;
import net.selnenix.swing.beanprops.form.FormField;

public abstract class AbstractEditor<T, U extends JComponent> implements Editor<T>, EditorChooser {

	protected Logger logger = LoggerHelper.getLogger();

	private FormBuilder<Object> _formBuilder;
	private U _widget;
	private IPropertyContext _property;
	/**
	 * The action runs checkEditorForChanges on the listener's editor, guarded by a flag on the
	 * listener. A widget event fired while a check is already running is ignored rather than
	 * re-entering it. The finally block clears the flag even when the check throws, so later
	 * events are still handled.
	 */
	private MegaListener _megaListener = new MegaListener(this,
			new MegaListenerAction() {

				@Override
				public void performAction() {
					if (!_megaListener._alreadyCheckingForChanges) {
						_megaListener._alreadyCheckingForChanges = true;
						try {
							_megaListener._editor.checkEditorForChanges();
						} finally {
							_megaListener._alreadyCheckingForChanges = false;
						}
					}
				}
			});
	private boolean _editable = true;
	private boolean _required = false;
	private T _originalValue;

	@Inject
	Injector _injector;

	@Override
	public void init(FormBuilder<?> builder, IPropertyContext context) {
		// The order is fixed: builder and property are stored before initWidget so subclasses can
		// read them, and listeners are wired only after the widget exists.
		_formBuilder = (FormBuilder<Object>) builder;
		_property = context;
		_widget = initWidget();
		wireUpListeners();
	}

	abstract public U initWidget();

	@Override
	public U getWidget() {
		return _widget;
	}

	@Override
	public IPropertyContext getProperty() {
		return _property;
	}

	public Object getBean() {
		return _formBuilder.getBean();
	}

	@Override
	public void populateWidget() {
		setValueInWidget((T) _property.getValue(getBean()));
		// The original value is read back from the widget, not taken from the bean, so hasChanges
		// compares like with like. For example, a null Boolean becomes an unchecked box, so the
		// original is false and there is no spurious change.
		_originalValue = getValueFromWidget();
	}

	@Override
	public void populateBean() {
		// Non-editable editors never write back, so the bean keeps its value.
		if (isEditable()) {
			_property.setValue(getBean(), getValueFromWidget());
		}
	}

	@Override
	public abstract T getValueFromWidget();

	public abstract void setValueInWidget(T value);

	@Override
	public void setEditable(boolean editable) {
		_editable = editable;
		getWidget().setEnabled(editable);
		// Disabling only the top widget would leave child components of composite widgets active,
		// so the whole tree is switched.
		GuiHelper.enableDescendants(getWidget(), editable);
	}

	@Override
	public boolean isEditable() {
		return _editable;
	}

	@Override
	public void setRequired(boolean required) {
		_required = required;
	}

	@Override
	public boolean isRequired() {
		// The flag only moves toward true. If the property carries @Required, a setRequired(false)
		// is undone at the next isRequired call.
		if (!_required) {
			_required = getProperty().getAnnotation(Required.class) != null;
		}
		return _required;
	}

	/**
	 * Attaches this editor's change listener to the widget and all of its
	 * descendants.
	 */
	public void wireUpListeners() {
		GuiHelper.visitComponentAndDescendants(
				getWidget(),
				new Visitor<JComponent>() {

					@Override
					public void visit(JComponent component) {
						// A component may match more than one of these checks and then gets each
						// matching listener. For a JList the listener goes on the model it has at
						// this moment.
						if (component instanceof JTextComponent) {
							((JTextComponent) component).getDocument()
									.addDocumentListener(_megaListener);
					}
					if (component instanceof ItemSelectable) {
						((ItemSelectable) component)
								.addItemListener(_megaListener);
					}
					if (component instanceof JList) {
						((JList) component).getModel()
								.addListDataListener(_megaListener);
					}
				}
			});
	}

	@Override
	public boolean hasChanges() {
		return !ObjectX.equals(getValueFromWidget(), _originalValue);
	}

	public T getOriginalValue() {
		return _originalValue;
	}

	protected void checkEditorForChanges() {
		// Events fired before the form builder reports itself initialized, such as those raised
		// while the form is first populated, are not forwarded and do not trigger validation.
		if (_formBuilder.isInitialized()) {
			_formBuilder.checkEditorForChanges(this);
			validate();
		}
	}

	public FormBuilder<Object> getFormBuilder() {
		return _formBuilder;
	}

	@Override
	public String toString() {
		// getBean or getProperty can fail before init has run; in that case null is returned
		// instead of a name.
		String result = null; // because we might not be initialized
		try {
			result = getBean().getClass().getName() + "$" + getProperty().getName();
		}
		catch(Exception e) {
			logger.trace("toString() threw a NPE");
		}
		return result;
	}

	public void clearAllErrors() {
		getFormBuilder().clearAllErrorMessagesForField(getProperty());
	}

	public void clearErrorsForOwner(Object owner) {
		getFormBuilder().clearErrorMessages(getProperty(), owner);
	}

	public void addErrorMessage(Object owner, String message) {
		getFormBuilder().addErrorMessage(getProperty(), owner, message);
	}

	public FormField getFormField() {
		return getFormBuilder().getField(getProperty());
	}

	public int getColumnCount(int defaultCount) {
		EditorAnno annotation = getProperty().getAnnotation(
				EditorAnno.class);
		// A columnCount of 0 or less counts as unset. For example, @EditorAnno(columnCount = 0)
		// with a default of 20 yields 20.
		if (annotation != null && annotation.columnCount() > 0) {
			return annotation.columnCount();
		}
		return defaultCount;
	}

	@Override
	public void validate() {
		getFormField();
		// Only messages owned by this editor are cleared, so errors other owners added for the
		// same field remain.
		getFormBuilder().clearErrorMessages(getProperty(), this);
		if (isRequired()) {
			Object valueFromWidget = getValueFromWidget();
			// The required check uses the value's string form. For example, "   " is blank per
			// StringX.isBlank and produces "<display name> is required".
			if (valueFromWidget == null
					|| StringX.isBlank(valueFromWidget.toString())) {
				getFormBuilder().addErrorMessage(getProperty(), this,
						getProperty().getDisplayName() + " is required");
			}
		}
	}

	// ////////////// EDITOR CHOOSER METHODS
	@Override
	public boolean canHandleProperty(IPropertyContext context) {
		// As a chooser an editor never claims a property or type on its own.
		return false;
	}

	@Override
	public boolean canHandleType(Class<?> type) {
		return false;
	}

	@Override
	public Editor<?> createInstance(Class<?> type) {
		return createInstance();
	}

	private Editor<?> createInstance() {
		// The runtime class is asked for, so a subclass yields a new instance of that subclass
		// with its injections filled.
		return _injector.getInstance(this.getClass());
	}

	@Override
	public Editor<?> createInstance(IPropertyContext context) {
		return createInstance();
	}

	@Override
	public void addChangeListener(final MegaListener megaListener) {
		// Mirrors wireUpListeners, but attaches a listener supplied by the caller.
		GuiHelper.visitComponentAndDescendants(getWidget(),
				new Visitor<JComponent>() {

					@Override
					public void visit(JComponent component) {
						if (component instanceof JTextComponent) {
							((JTextComponent) component).getDocument()
									.addDocumentListener(megaListener);
						}
						if (component instanceof ItemSelectable) {
							((ItemSelectable) component)
									.addItemListener(megaListener);
						}
						if (component instanceof JList) {
							((JList) component).getModel()
									.addListDataListener(megaListener);
						}
					}
				});
	}

}
