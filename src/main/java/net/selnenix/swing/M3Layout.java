package net.selnenix.swing;

import java.awt.Component;

import net.miginfocom.swing.MigLayout;

/**
 * The project's MigLayout: constraints are given and read back as MigLayout strings.
 */
public class M3Layout extends MigLayout {
    private static final long serialVersionUID = 1L;

    public M3Layout() {
        super();
    }

    public M3Layout(String layoutConstraints) {
        super(layoutConstraints);
    }

    public M3Layout(String layoutConstraints, String columnConstraints) {
        super(layoutConstraints, columnConstraints);
    }

    @Override
    public String getLayoutConstraints() {
        return (String) super.getLayoutConstraints();
    }

    @Override
    public String getColumnConstraints() {
        return (String) super.getColumnConstraints();
    }

    @Override
    public String getRowConstraints() {
        return (String) super.getRowConstraints();
    }

    /**
     * the constraint string the component was added with, null when it has none
     */
    public String getComponentConstraint(Component component) {
        return (String) getComponentConstraints(component);
    }

    public void setComponentConstraint(Component component, String constraint) {
        setComponentConstraints(component, constraint);
    }
}
