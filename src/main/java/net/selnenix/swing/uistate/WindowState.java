/*
 * Root state for a window: it stores the window's bounds and, through ComponentState, the states
 * of its named tables and split panes.
 */
package net.selnenix.swing.uistate;

import java.awt.Rectangle;
import java.awt.Window;

public class WindowState extends ComponentState<Window> {

    private Rectangle _bounds;

    public WindowState() {
    }

    public WindowState(Window window) {
        copyComponentTreeToState(window);
    }

    @Override
    protected void updateStateFromComponent(Window window) {
        _bounds = window.getBounds();
    }

    @Override
    protected void updateComponentFromState(Window window) {
        // A WindowState built with the no-argument constructor has null bounds, so loading it
        // leaves the window where it is.
        if (_bounds != null) {
            window.setBounds(_bounds);
        }
    }
}
