package net.selnenix.swing.beanprops.editors;

/**
 * An editor that gets used on java.util.List fields.
 *
 */
public interface ListEditorInterface {}
