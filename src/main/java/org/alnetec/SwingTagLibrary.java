/*
 * Maps tag names to the factories that build their objects. The constructor calls the overridable
 * registerTags, so a subclass can add or replace tags. Registering by class wraps the class in a
 * new DefaultFactory. A later registration under the same name replaces the earlier one. Lookups
 * are exact and case-sensitive, and an unknown tag gives null.
 */
package org.alnetec;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;

/**
 * Maps tag names to the factories that build their objects.
 */
public class SwingTagLibrary {
    /**
     * Keys match exactly, so "Button" does not find "button" and SwingEngine reports an unknown
     * tag.
     */
    private final Map<String, Factory> _factories = new HashMap<String, Factory>();

    public SwingTagLibrary() {
        // An overriding registerTags runs during construction, and it keeps the standard tags only
        // if it calls this one.
        registerTags();
    }

    /**
     * registers the standard Swing tags, each by class, and "ref" for an existing field of the
     * parent
     */
    protected void registerTags() {
        registerTag("frame", JFrame.class);
        registerTag("dialog", JDialog.class);
        registerTag("panel", JPanel.class);
        registerTag("scrollpane", JScrollPane.class);
        registerTag("splitpane", JSplitPane.class);
        registerTag("tabbedpane", JTabbedPane.class);
        registerTag("toolbar", JToolBar.class);
        registerTag("label", JLabel.class);
        registerTag("button", JButton.class);
        registerTag("togglebutton", JToggleButton.class);
        registerTag("checkbox", JCheckBox.class);
        registerTag("radiobutton", JRadioButton.class);
        registerTag("textfield", JTextField.class);
        registerTag("passwordfield", JPasswordField.class);
        registerTag("textarea", JTextArea.class);
        registerTag("combobox", JComboBox.class);
        registerTag("list", JList.class);
        registerTag("table", JTable.class);
        registerTag("tree", JTree.class);
        registerTag("slider", JSlider.class);
        registerTag("spinner", JSpinner.class);
        registerTag("progressbar", JProgressBar.class);
        registerTag("separator", JSeparator.class);
        // "ref" gets its own factory instance instead of a class-based DefaultFactory.
        registerTag("ref", new RefFactory());
    }

    public void registerTag(String tagname, Class clazz) {
        // Each class-based tag gets its own DefaultFactory.
        registerTag(tagname, new DefaultFactory(clazz));
    }

    public void registerTag(String tagname, Factory factory) {
        // Registering "panel" again, for example, changes what every later panel element builds.
        _factories.put(tagname, factory);
    }

    /**
     * the factory of the tag, null for an unknown tag
     */
    public Factory getFactory(String tagname) {
        return _factories.get(tagname);
    }
}
