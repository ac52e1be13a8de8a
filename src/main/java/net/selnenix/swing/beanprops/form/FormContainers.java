package net.selnenix.swing.beanprops.form;

import css.CssHelper;

import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import net.model3.swing.GuiHelper;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.M3Panel;

/**
 * Containers for a {@link FormBuilder}.
 */
public class FormContainers {
    //Fields
    JPanel _fieldsPanel;
    /** Contains {@link #_fieldsPanel} and the placeholder for error/caution icons */
    JPanel _fieldsAndButtonsPanel;
    /** Holds labels/error/caution icons in {@link #_fieldsAndButtonsPanel} */
    JPanel _iconLayer;
    /** Layered version of {@link #_fieldsAndButtonsPanel} */
    JLayeredPane _form;
    /** Adds form fields to the container */
    FormFieldAdder _formFieldAdder;

    /** This container is checked if commit occurs via focus lost so that we can exclude a change to the container. */
    Container _commitOnFocusLostContainer;
    
    /**
     * Constructor for {@link FormBuilder}.
     * @param formBuilder the callee
     */
    FormContainers(FormBuilder<?> formBuilder) {
        // Single-bean fields panel. The focus policy set below controls tab order between this
        // form's editors.
        _fieldsPanel = new M3Panel("insets 0,hidemode 3, fillx");
        _fieldsPanel.setFocusTraversalPolicy(new FormBuilderFocusTraversalPolicy(formBuilder));
        // Without this flag the panel's own policy is ignored and traversal follows the enclosing
        // focus cycle root.
        _fieldsPanel.setFocusTraversalPolicyProvider(true);
        _formFieldAdder = new DefaultFormFieldAdder();
        // Exactly one builder is non-null. The setEnabled override on _form chooses its target by
        // that rule.
        initFormImpl(formBuilder, null);
    }
    
    /**
     * Constructor for {@link MultiBeanFormBuilder}.
     * @param multiBeanFormBuilder the callee
     */
    FormContainers(MultiBeanFormBuilder<?> multiBeanFormBuilder) {
        // The multi-bean panel gets no custom focus policy, so tab order follows the default
        // policy.
        _fieldsPanel = new M3Panel("insets 0,gap 0,hidemode 3, fillx");
        _formFieldAdder = new MultiBeanFormFieldAdder(multiBeanFormBuilder);
        initFormImpl(null, multiBeanFormBuilder);
    }
    
    /**
     * Common init sequence.
     * @param formBuilder
     * @param multiBeanFormBuilder
     */
    private void initFormImpl(final FormBuilder<?> formBuilder, final MultiBeanFormBuilder<?> multiBeanFormBuilder) {
        //Fields panel with error icons and button
        _fieldsAndButtonsPanel = new M3Panel("fillx");
        CssHelper.addStyleClass(_fieldsAndButtonsPanel, "editor-layer");
        CssHelper.addStyleClass(_fieldsPanel, "editors");
        {
            // The fields panel takes the first row of the editor layer and stretches horizontally.
            _fieldsAndButtonsPanel.add(_fieldsPanel, "wrap, growx");
        }
        
        _iconLayer = new JPanel();
        // setEnabled is forwarded to the owning builder and super is never called, so enabling
        // goes through the builder's own logic.
        _form = new JLayeredPane() {
            private static final long serialVersionUID = 3165020500494802667L;
            @Override
            public void setEnabled(boolean enabled) {
                if(multiBeanFormBuilder != null) {
                    multiBeanFormBuilder.setEnabled(enabled);
                    return;
                }
                // Reached only from the FormBuilder constructor, where formBuilder is non-null.
                formBuilder.setEnabledImpl(enabled);
            }
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                // The icon layer has no layout manager and is added as "external", so nothing
                // sizes it. It is resized here to match the editor layer whenever their sizes
                // differ.
                if(!_iconLayer.getSize().equals(_fieldsAndButtonsPanel.getSize())) {
                    _iconLayer.setBounds(_fieldsAndButtonsPanel.getBounds());
                    GuiHelper.doLayoutHack(_fieldsAndButtonsPanel, true);
                }
            }
        };
        _form.setLayout(new M3Layout("ins 0, fillx"));
        {
            CssHelper.addStyleClass(_form, "form");
            CssHelper.addStyleClass(_iconLayer, "icon-layer");
            // Error icons are placed by absolute coordinates, so there is no layout manager.
            _iconLayer.setLayout(null);
            _iconLayer.setOpaque(false);
            _form.add(_iconLayer, "external");
            // Layer 2 is painted above layer 1, so icons draw over the editors.
            _form.setLayer(_iconLayer, 2);

            _form.add(_fieldsAndButtonsPanel, "grow");
            _form.setLayer(_fieldsAndButtonsPanel, 1);
            // Keeps the editor layer at the origin, so bounds copied to the icon layer line up
            // with it.
            _fieldsAndButtonsPanel.setLocation(0, 0);
        }

        // By default the whole form is the container checked on focus-lost commits.
        _commitOnFocusLostContainer = _form;
    }

    /**
     * This container is checked if commit occurs via focus lost so that we can exclude a change to the container.
     */
    public Container getCommitOnFocusLostContainer() {
        return _commitOnFocusLostContainer;
    }

    public void setCommitOnFocusLostContainer(Container commitOnFocusLostContainer) {
        _commitOnFocusLostContainer = commitOnFocusLostContainer;
    }

    /** Panel containing {@link FormField} rows (label, editor) */
    public JPanel getFieldsPanel() {
        return _fieldsPanel;
    }

    /** Layered version of {@link #_fieldsAndButtonsPanel} */
    public JLayeredPane getForm() {
        return _form;
    }

    public JPanel getIconLayer() {
        return _iconLayer;
    }
}
