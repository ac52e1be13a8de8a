/*
 * A panel laid out by an M3Layout built from the given constraint strings. getLayout returns that
 * layout typed as M3Layout, so callers can read and set its constraints as strings.
 */
package net.selnenix.swing;

import javax.swing.JPanel;

/**
 * A JPanel laid out by an M3Layout built from the given constraint strings.
 */
public class M3Panel extends JPanel {
    private static final long serialVersionUID = 1L;

    public M3Panel() {
        super(new M3Layout());
    }

    public M3Panel(String layoutConstraints) {
        super(new M3Layout(layoutConstraints));
    }

    public M3Panel(String layoutConstraints, String columnConstraints) {
        super(new M3Layout(layoutConstraints, columnConstraints));
    }

    public M3Panel(String layoutConstraints, String columnConstraints, String rowConstraints) {
        // M3Layout has no three-string constructor, so the row constraints are set on the layout
        // after it is built.
        this(layoutConstraints, columnConstraints);
        getLayout().setRowConstraints(rowConstraints);
    }

    @Override
    public M3Layout getLayout() {
        // The cast throws ClassCastException if setLayout has installed some other layout manager.
        return (M3Layout) super.getLayout();
    }
}
