package net.selnenix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

import net.model3.lang.Visitor;
import net.model3.swing.EventManager;
import net.model3.swing.GuiHelper;

/**
 * Recursively adds a FocusListener to all of the subcomponents
 * (and on down the line) of a Container and reports focus entering or leaving it.
 */
public class FocusMonitor {

    // The Parent
    Container _parent;

    // The List of FocusListeners
    EventManager<FocusListener> _listeners = EventManager.create();

    // The Listeners
    FocusListener _focusListener = new FocusAdapter() {
        @Override
        public void focusLost(final FocusEvent e) {
            // Dispatch only when the opposite component is null or GuiHelper.isParent does not
            // hold for it with _parent. Focus moving between two components under _parent is
            // therefore not reported.
            if (e.getOppositeComponent() == null
                    || !GuiHelper.isParent(_parent, e.getOppositeComponent())) {
                _listeners.safeDispatch(new Visitor<FocusListener>() {
                    public void visit(FocusListener listener) {
                        listener.focusLost(e);
                    }
                });
            }
        }

        @Override
        public void focusGained(final FocusEvent e) {
            if (e.getOppositeComponent() == null
                    || !GuiHelper.isParent(_parent, e.getOppositeComponent())) {
                _listeners.safeDispatch(new Visitor<FocusListener>() {
                    public void visit(FocusListener listener) {
                        listener.focusGained(e);
                    }
                });
            }
        }
    };

    // The Container listener.
    ContainerListener _containerListener = new ContainerListener() {
        // Every visited JComponent also carries this listener, so children added later, at any
        // depth, are wired up as well.
        public void componentAdded(ContainerEvent event) {
            addComponentListeners(event.getChild());
        }
        // A removed subtree is unwired so it stops reporting to this monitor.
        public void componentRemoved(ContainerEvent event) {
            removeComponentListeners(event.getChild());
        }
    };

    /** Creates a new instance of FocusMonitor */
    public FocusMonitor(Container container) {
        _parent = container;
        // The parent itself is passed in, so it is wired together with all its descendants.
        addComponentListeners(_parent);
    }

    // Add the focus listener to all components of the container that will use this.
    private void addComponentListeners(Component component) {
       //Add the focus listener to all components below this JComponent
       GuiHelper.visitComponentAndDescendants(component, new Visitor<JComponent>() {
            public void visit(JComponent component) {
                // Remove the listeners if they are already there.
                component.removeContainerListener(_containerListener);
                component.removeFocusListener(_focusListener);
                // Add the listeners.
                component.addContainerListener(_containerListener);
                component.addFocusListener(_focusListener);
            }
        });
    }

    // Remove the focus listener from all components of the container that will stop using this.
    private void removeComponentListeners(Component component) {
       //Remove the focus listener from all components below this JComponent
       GuiHelper.visitComponentAndDescendants(component, new Visitor<JComponent>() {
            public void visit(JComponent component) {
                // Remove the listeners
                component.removeContainerListener(_containerListener);
                component.removeFocusListener(_focusListener);
            }
        });
    }

    /** Add a FocusListener
     * @param listener FocusListener to add to dispatch event list.
     */
    public void addFocusListener(FocusListener listener){
        _listeners.addListener(listener);
    }

    /** remove a FocusListener
     * @param listener FocusListener to remove from dispatch event list.
     */
    public void removeFocusListener(FocusListener listener){
        _listeners.removeListener(listener);
    }

} // FocusMonitor
