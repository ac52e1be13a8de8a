package net.selnenix.swing.beanprops.form;

import com.google.inject.Inject;

import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

import net.java.dev.properties.container.IPropertyContext;
import net.model3.collections.ListX;
import net.model3.collections.SetX;
import net.model3.guice.DependencyInjector;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.selnenix.swing.IconFactory;
import net.selnenix.swing.beanprops.editors.AbstractEditor;
import net.selnenix.swing.beanprops.editors.Editor;
import net.selnenix.swing.beanprops.editors.MegaListener;
import net.selnenix.swing.beanprops.editors.MegaListenerAction;

/**
 * Keeps track of a {@link JLabel}, Editor and error icon/tooltip associated with a
 * {@link IPropertyContext}.
 */
public class FormField {
    private static final Logger logger = LoggerHelper.getLogger();
    
    FormBuilder<?> _formBuilder;

    @Inject
    IconFactory _iconFactory;
    
    IPropertyContext _property;
    Editor<?> _editor;
    /** Label */
    JLabel _label;
    boolean _required;
    /** Error icon */
    JLabel _errorIcon;
    /** Messages to show in the error tooltip */
    List<ErrorMessage> _messages = ListX.create();
    
    /** Row in the Form layout */
    int _row;
    /** Column in the Form layout */
    int _column;
    
    Set<Object> _disableLocks = SetX.create();

    List<FormFieldListener> _changeListeners = ListX.create();

    /** Flag if we are listening for editor change events */
    boolean _listeningToEditor = false;
    
    
    /**
     * Constructor.
     */
    FormField(FormBuilder<?> formBuilder) {
        logger.toString();
        // Must run before getErrorIcon, which uses _iconFactory.
        DependencyInjector.inject(this);
        _formBuilder = formBuilder;
    }

    /**
     * Sets whether the field is required and passes it on to the editor.
     */
    public void setRequired(boolean required) {
        _required = required;
        _editor.setRequired(required);
    }

    /**
     * Puts or removes a lock to allow an external process to temporarily disable the label/widget.
     */
    public void setEnabled(Object lock, boolean enabled) {
        if(!enabled) {
            // Locks form a set: disabling twice with the same lock needs only one enable, and
            // enabling with an unknown lock changes nothing. Locks rely on equals/hashCode.
            _disableLocks.add(lock);
        } else {
            _disableLocks.remove(lock);
        }
        // Enabled only when no lock remains. The editor is made non-editable rather than disabled,
        // and a read-only property's editor stays non-editable.
        boolean enable = _disableLocks.size() == 0;
        if(_label != null) {
            _label.setEnabled(enable);
        }
        if(_editor != null) {
            _editor.setEditable(enable && _property.isWritable());
        }
    }

    /**
     * Removes error messages targeted to a specific owner.
     * @param owner the {@link ErrorMessage}'s owner
     * @return true if a message was removed
     */
    public boolean clearErrorMessagesForOwner(Object owner) {
        boolean cleared = false;
        // Iterates a copy because _messages is changed inside the loop. Every message owner must
        // be non-null.
        for(ErrorMessage em : ListX.create(_messages)) {
            if(em.getOwner().equals(owner)) {
                _messages.remove(em);
                cleared = true;
            }
        }
        if(cleared) {
            resetErrorMessageToolTip();
        }
        return cleared;
    }
    
    /**
     * Removes and resets all error messages.
     * @return true if there were error messages
     */
    public boolean clearAllErrorMessages() {
        // The tooltip is refreshed only when something was actually removed.
        if(_messages.size() > 0) {
            _messages.clear();
            resetErrorMessageToolTip();
            return true;
        }
        return false;
    }

    /**
     * @return true if there are error messages
     */
    public boolean hasErrors() {
        return _messages.size() > 0;
    }

    /** Adds an error message for the {@link FormField} */
    public void addErrorMessage(Object owner, String message) {
        _messages.add(new ErrorMessage(owner, message));
        resetErrorMessageToolTip();
    }
    
    /**
     * Resets the error icon tooltip with the first error message.
     */
    private void resetErrorMessageToolTip() {
        if(hasErrors()) {
            getErrorIcon().setVisible(true);
            // Only the first message is shown. Later ones appear only after earlier ones are
            // removed.
            getErrorIcon().setToolTipText(_messages.get(0).getMessage());
        } else {
            getErrorIcon().setVisible(false);
        }
        getErrorIcon().repaint();
    }

    /**
     * Lazy-creates/add the error {@link #_errorIcon icon}.
     */
    public JLabel getErrorIcon() {
        if(_errorIcon == null) {
            // On first use the icon is created hidden and attached to the icon layer. _editor must
            // already be set.
            _errorIcon = _iconFactory.createErrorIconLabel(_editor.getWidget());
            _errorIcon.setVisible(false);
            _formBuilder.getFormContainers().getIconLayer().add(_errorIcon);
        } else {
            try {
                // getLocationOnScreen throws while the icon is not showing, so repositioning is
                // skipped until it is shown.
                if(!_editor.getWidget().contains(_errorIcon.getLocationOnScreen())) {
                    _iconFactory.positionIcon(_errorIcon, _editor.getWidget(), false);
                }
            } catch (Exception e) {
                // might not be showing and throw an IllegalComponentStateException
            }
        }
        return _errorIcon;
    }

    /** Row and column in the Form layout */
    public void setRowAndColumn(int row, int column) {
        _row = row;
        _column = column;
    }
    
    /**
     * The editor for the property.
     */
    @SuppressWarnings("unchecked")
    public <T> Editor<T> getEditor() {
        return (Editor<T>)_editor;
    }

    @Override
    public String toString() {
        // _property must be set, or this throws.
        return _property.toString();
    }

    public IPropertyContext getProperty() {
        return _property;
    }

    /** {@link JLabel} holding the property's displayName */
    public JLabel getLabel() {
        return _label;
    }
    
    /**
     * Adds an event listener if the editor supports it (an {@link AbstractEditor}).
     */
    public void addFormFieldListener(FormFieldListener formFieldListener) {
        // Listeners are accepted only for AbstractEditor. For any other editor they are dropped
        // without notice.
        if(_editor instanceof AbstractEditor) {
            if(!_listeningToEditor) {
                // The editor listener is attached once, however many form listeners are added.
                initChangeListener();
            }
            _changeListeners.add(formFieldListener);
        }
    }
    
    /**
     * Removes an event listener.
     */
    public void removeFormFieldListener(FormFieldListener formFieldListener) {
        // The editor listener stays attached even after the last form listener is removed.
        _changeListeners.remove(formFieldListener);
    }

    private void initChangeListener() {
        final AbstractEditor<?, ?> ae = (AbstractEditor<?, ?>)_editor;
        _listeningToEditor = true;
        _editor.addChangeListener(new MegaListener(ae, new MegaListenerAction() {
            @Override
            public void performAction() {
                // Listeners must not add or remove form listeners during this callback, because
                // the list is iterated directly.
                for(FormFieldListener ffl : _changeListeners) {
                    ffl.formFieldChanged(FormField.this);
                }
            }
        }));
    }

}
