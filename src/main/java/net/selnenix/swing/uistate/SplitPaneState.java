/*
 * Captures a split pane's divider location and sets it back on restore.
 */
package net.selnenix.swing.uistate;

import javax.swing.JSplitPane;

public class SplitPaneState extends ComponentState<JSplitPane> {

    private int divider;

    @Override
    public void updateStateFromComponent(JSplitPane jsplitPane) {
        this.divider = jsplitPane.getDividerLocation();
    }

    @Override
    public void updateComponentFromState(JSplitPane jsplitPane) {
        jsplitPane.setDividerLocation(this.divider);
    }

}
