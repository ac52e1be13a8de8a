package net.selnenix.swing.beanprops.form;

import com.google.inject.Inject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.java.dev.properties.container.IPropertyContext;
import net.model3.collections.ListX;
import net.model3.guice.DependencyInjector;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.FocusMonitor;
import net.selnenix.swing.beanprops.BeanViewsFactory;

/**
 * Builder for Form's UI for zero-to-many beans. These beans must be of a fixed type.
 * The resulting form is a table, with each row aligned with its associated {@link FormBuilder}.
 */
public class MultiBeanFormBuilder<T> {
    private static final Logger logger = LoggerHelper.getLogger();
    
    /** Header row with a label that tracks the {@link IPropertyContext#getDisplayName() display name} of each child */ 
    List<JLabel> _headerLabels = ListX.create();

    /** Maps a bean to its {@link FormBuilder}.  */
    Map<T, FormBuilder<T>> _beanToFormBuilderMap = new LinkedHashMap<T, FormBuilder<T>>();

    /** Columnar definition for each form */
    FormDefinition _formDefinition;
    
    //Swing UI
    FormContainers _formContainers = new FormContainers(this);
    Class<T> _type;

    List<FormListener<T>> _formListeners = ListX.create();

    /**
     * Must stay declared after _formContainers, because field initializers run in declaration
     * order and this one needs _form.
     */
    FocusMonitor _focusMonitor = new FocusMonitor(_formContainers._form);
    
    //Factories and services
    @Inject
    BeanViewsFactory _beanViewsFactory;

    static {
        logger.toString();
    }

    /**
     * Constructor.
     */
    public MultiBeanFormBuilder(Class<T> type) {
        // Injection must come before _beanViewsFactory is used on the next line.
        DependencyInjector.inject(this);
        _type = type;
        _formDefinition = _beanViewsFactory.getFormDefinition(_type);
        // The header is built once from the definition that exists now.
        addHeader();
    }
    
    /**
     * Constructor.
     */
    @SuppressWarnings("unchecked")
    public MultiBeanFormBuilder(IPropertyContext propertyContext) {
        DependencyInjector.inject(this);
        _type = (Class<T>)propertyContext.getType();
        _formDefinition = _beanViewsFactory.getFormDefinition(propertyContext);
        addHeader();
    }
    
    public FormDefinition getFormDefinition() {
        return _formDefinition;
    }

    /**
     * Affects only beans added later. The header keeps the labels of the earlier definition.
     */
    public void setFormDefinition(FormDefinition formDefinition) {
        _formDefinition = formDefinition;
    }
    
    /**
     * Adds a {@link FormBuilder} form to handle the specified bean.
     */
    public void addBean(T bean) {
        // The map keeps one builder per bean. Adding an equal bean again removes the stored
        // builder and its row first.
        removeBean(bean);
        addFormBuilder(bean);
    }
    
    /**
     * Removes the {@link FormBuilder} associated with this bean from the UI.
     */
    public void removeBean(T bean) {
        final FormBuilder<T> formBuilder = _beanToFormBuilderMap.remove(bean);
        if(formBuilder != null) {
            for(FormField formField : formBuilder.getFields()) {
                _formContainers._fieldsPanel.remove(formField.getEditor().getWidget());
                // getErrorIcon creates an icon if none exists yet, so this may add one just to
                // remove it.
                _formContainers._iconLayer.remove(formField.getErrorIcon());
            }
            GuiHelper.doLayoutHack(_formContainers._fieldsPanel, true);
        }
    }
    
    private void addHeader() {
        // Guard so the header row is added only once.
        if(_headerLabels.size() == 0) {
            for(IPropertyContext p : _formDefinition.getFields()) {
                JLabel jl = new JLabel(p.getDisplayName());
                _formContainers._fieldsPanel.add(jl);
                _headerLabels.add(jl);
            }
            GuiHelper.doLayoutHack(_formContainers._fieldsPanel, true);
        }
    }
    
    /**
     * Removes all {@link FormBuilder}s from the UI.
     */
    public void clearAllBeans() {
        // removeBean changes the map, so a copy of its keys is iterated.
        for(T bean : ListX.create(_beanToFormBuilderMap.keySet())) {
            removeBean(bean);
        }
    }
    
    private void addFormBuilder(T bean) {
        // All builders share one set of containers, so each bean becomes a row in the same fields
        // panel. Its columns follow the same getFields order as the header.
        FormBuilder<T> formBuilder = new FormBuilder<T>(_type, _formContainers);
        for(IPropertyContext p : _formDefinition.getFields()) {
            formBuilder.addColumn(p);
        }
        // Only listeners registered so far are copied into the new builder.
        for(FormListener<T> fl : _formListeners) {
            formBuilder.addListener(fl);
        }
        formBuilder.setInitialized(true);
        formBuilder.setBean(bean);
        _beanToFormBuilderMap.put(bean, formBuilder);
        GuiHelper.doLayoutHack(_formContainers._form, true);
    }

    /**
     * Adds a {@link FormListener} to every {@link FormBuilder} created afterwards.
     */
    public void addFormListener(FormListener<T> formListener) {
        _formListeners.add(formListener);
    }

    public void setEnabled(boolean enabled) {
        for(FormBuilder<T> fb : _beanToFormBuilderMap.values()) {
            // Reached from _form.setEnabled. The header labels follow the same state.
            fb.setEnabledImpl(enabled);
        }
        for(JLabel label : _headerLabels) {
            label.setEnabled(enabled);
        }
    }

    /** Returns the display component {@link JComponent} for rendering the {@link MultiBeanFormBuilder} component. */
    public JComponent getForm() {
        return _formContainers.getForm();
    }

    /** Returns each bean's {@link FormBuilder#populateBean()} */
    public List<T> getPopulatedBeans() {
        List<T> beans = ListX.create();
        for(FormBuilder<T> fb : _beanToFormBuilderMap.values()) {
            // populateBean runs before getBean for each builder. Results follow insertion order,
            // because the map is a LinkedHashMap.
            fb.populateBean();
            beans.add(fb.getBean());
        }
        return beans;
    }
    
    public List<FormBuilder<T>> getFormBuilders() {
        // Returns a copy, so callers cannot alter the map through it.
        return ListX.create(_beanToFormBuilderMap.values());
    }

    /** Any contained form has changes */
    public boolean hasChanges() {
        for(FormBuilder<?> fb : getFormBuilders()) {
            if(fb.hasChanges()) {
                return true;
            }
        }
        return false;
    }

    /** Contained form has errors */
    public boolean hasErrors() {
        for(FormBuilder<?> fb : getFormBuilders()) {
            if(fb.hasErrors()) {
                return true;
            }
        }
        return false;    
    }    
}
