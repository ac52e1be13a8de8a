/*
 * Captures and restores the layout state of a Swing component tree as a tree of state objects.
 * Each subclass copies one component kind's values. copyComponentTreeToState walks the
 * descendants, creates a TableState or SplitPaneState for each named JTable or JSplitPane, and
 * stores it in the map of its nearest stateful ancestor under the component name.
 * loadComponentTreeFromState walks the tree the same way and looks up each component by name in
 * that map. _currentState is the shared cursor that tracks which state owns the components being
 * visited.
 */
package net.selnenix.swing.uistate;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import net.model3.collections.MapX;
import net.model3.lang.StringX;
import net.model3.lang.Visitor;
import net.model3.swing.GuiHelper;

public abstract class ComponentState<T extends Component> {

    public static final String CLIENT_PROPERTY_COMPONENT_NAME_KEY = "uistateName";

    private Map<String, ComponentState<?>> _componentStates;
    private transient ComponentState<?> _currentState;

    protected abstract void updateStateFromComponent(T component);

    protected abstract void updateComponentFromState(T component);

    /**
     * Sets the Swing name, which is the key both walks use, and mirrors it into a client property.
     */
    public static final void setComponentName(final JComponent component, String name) {
        component.setName(name);
        component.putClientProperty(CLIENT_PROPERTY_COMPONENT_NAME_KEY, name);
    }

    /**
     * Registers a child under the component's name, so a second component with the same name
     * replaces the first, then fills the child from the component.
     */
    protected void addState(ComponentState<?> state, JComponent jc) {
        _componentStates.put(jc.getName(), state);

        @SuppressWarnings("unchecked")
        final ComponentState<JComponent> s = (ComponentState<JComponent>) state;
        s.updateStateFromComponent(jc);
    }

    public ComponentState() {
        _componentStates = MapX.create();
    }

    public void copyComponentTreeToState(T component) {
        updateStateFromComponent(component);
        // Clears earlier children so a repeated capture keeps no entries for components that are
        // gone.
        _componentStates.clear();
        _currentState = this;

        GuiHelper.visitDirectDescendantsOnly(component, new Visitor<JComponent>() {
            @Override
            @SuppressWarnings("unchecked")
            public void visit(JComponent component) {

                ComponentState<JComponent> state = null;

                // Unnamed components get no state, but their children are still visited.
                if (StringX.isNotBlank(component.getName())) {
                    if (component instanceof JTable) {
                        state = (ComponentState<JComponent>) (ComponentState<?>) new TableState();
                    }
                    else if (component instanceof JSplitPane) {
                        state = (ComponentState<JComponent>) (ComponentState<?>) new SplitPaneState();
                    }
                }

                ComponentState<?> currentStateEntry = _currentState;

                if (state != null) {
                    _currentState.addState(state, component);
                    _currentState = state;
                }

                // The visitor passes itself on, so the walk recurses through the whole tree while
                // _currentState points at the owning state.
                GuiHelper.visitDirectDescendantsOnly(component, this);

                // Restoring the cursor after the subtree keeps siblings attached to the same
                // parent state.
                if (state != null) {
                    _currentState = currentStateEntry;
                }
            }

        });
    }

    public void loadComponentTreeFromState(T component) {
        updateComponentFromState(component);

        _currentState = this;
        GuiHelper.visitDirectDescendantsOnly(component, new Visitor<JComponent>() {
            @Override
            @SuppressWarnings("unchecked")
            public void visit(JComponent component) {
                // Only the current parent's map is searched, so a saved child is restored only
                // when it sits under the same stateful ancestor as at capture.
                ComponentState<JComponent> state = (ComponentState<JComponent>) _currentState._componentStates.get(component.getName());

                ComponentState<?> currentStateEntry = _currentState;

                if (state != null) {
                    state.updateComponentFromState(component);
                    _currentState = state;
                }

                GuiHelper.visitDirectDescendantsOnly(component, this);

                if (state != null) {
                    _currentState = currentStateEntry;
                }
            }

        });
    }
}
