/*
 * Builds a Swing tree model that mirrors the component hierarchy of a default component, of every
 * visible window, or of both, and shows it in a viewer frame. Selecting a node fills a property
 * panel and highlights that component in its own window. createTreeModel records each component's
 * node in _componentToTreeNodeMap, so selectComponent, which the component selectors call with a
 * picked component, can map it back to a tree path. Highlight managers are made lazily, one per
 * window, and take the shared highlighting mode. Closing the viewer disposes them and ends
 * selector mode. Static helpers add an AWT "Tools" menu item or a global hotkey, and each opens a
 * new viewer.
 */
package net.selnenix.swing.domviewer;

import css.component.ComponentWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.model3.collections.ListX;
import net.model3.collections.MapX;
import net.model3.guice.DependencyInjector;
import net.model3.lang.Visitor;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.BeanListener;
import net.selnenix.swing.GlobalHotkeyManager;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.uistate.FrameStateMarshaller;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

public class ComponentTreeModelBuilder {
	private static final Logger logger = LoggerHelper.getLogger();

	/**
	 * Supplies the property rows of the panel, read in the factory's insertion order.
	 */
	PropertyFactory _propertyFactory = new PropertyFactory();
	/**
	 * Holds the model from the latest createTreeModel call; each refresh replaces it.
	 */
	DefaultTreeModel _treeModel;
	/**
	 * Keyed by window ancestor, filled by getHighlightManager; every value is disposed when the
	 * viewer frame closes.
	 */
	Map<Window,HighlightManager> _higlightManagerMap = MapX.create();
	boolean _showAllWindows;
	Component _defaultComponent;
	JTree _tree = new JTree();
	/**
	 * Cleared at the start of each createTreeModel, so it maps only to nodes of the current model;
	 * selectComponent depends on it.
	 */
	Map<Component, TreeNode> _componentToTreeNodeMap = MapX.create();
	/**
	 * Selectors from the last activateComponentSelector call, emptied by
	 * deactivateComponentSelector.
	 */
	List<ComponentSelector> _activatedComponentSelectors = ListX.create();
	/**
	 * getHighlightManager copies this into each new manager, and the View menu changes it.
	 */
	ComponentHighlighter.HighlightingMode _mode = ComponentHighlighter.HighlightingMode.ComponentAndDirectDescendants;
	
	/**
	 * Has no default component and lists every visible window.
	 */
	public ComponentTreeModelBuilder() {
		this(null, true);
	}
	
	/**
	 * Shows only the given component's subtree, because showAllWindows is false.
	 */
	public ComponentTreeModelBuilder(Component defaultComponent) {
		this(defaultComponent, false);
	}

	public ComponentTreeModelBuilder(Component defaultComponent, boolean showAllWindows) {
		_defaultComponent = defaultComponent;
		_showAllWindows = showAllWindows;
	}

	/**
	 * Root layout by case: with a default component and all windows, root has a "default
	 * component" branch and an "All Windows" branch; with windows only, each visible window hangs
	 * directly under root; with a default component only, there is just its branch; with neither,
	 * root is empty. When a component appears under both branches, the window branch is built
	 * later, so its node overwrites the map entry.
	 */
	public DefaultTreeModel createTreeModel() {
		// Without this, components from an earlier refresh would still map to nodes of a discarded
		// model.
		_componentToTreeNodeMap.clear();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		if(_defaultComponent != null){
			DefaultMutableTreeNode defaultComponentNode = new DefaultMutableTreeNode("default component");
			defaultComponentNode.add(createNodeTree(_defaultComponent));
			root.add(defaultComponentNode);
		}

		if(_showAllWindows) {
			DefaultMutableTreeNode windowsNode = new DefaultMutableTreeNode("All Windows");
			for (Window window : Window.getWindows()) {
				if(window.isVisible()){
					if(_defaultComponent == null){
						root.add(createNodeTree(window));
					}
					else {
						windowsNode.add(createNodeTree(window));
					}
				}
			}
			if(_defaultComponent != null){
				root.add(windowsNode);
			}
		}
		_treeModel = new DefaultTreeModel(root);
		return _treeModel;
	}

	DefaultMutableTreeNode createNodeTree(final Component component){
		DefaultMutableTreeNode newNode = createSingleNode(component);
		addChildren(newNode, component);
		return newNode;
	}

	/**
	 * GuiHelper is asked for direct descendants only, so the recursion happens here. Each child's
	 * node is attached before its own children are built, which gives depth-first order.
	 */
	void addChildren(final DefaultMutableTreeNode parentNode, Component component){
		GuiHelper.visitDirectDescendantsOnly(component, new Visitor<JComponent>() {
			public void visit(JComponent childComponent) {
				DefaultMutableTreeNode newNode = createSingleNode(childComponent);
				parentNode.add(newNode);
				addChildren(newNode, childComponent);
			}
		});
	}

	/**
	 * NodeUserObject's toString becomes the node's label in the JTree. Every node made here is
	 * registered in the component map.
	 */
	DefaultMutableTreeNode createSingleNode(Component component){
		NodeUserObject userObject = new NodeUserObject(component);
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode();
		newNode.setUserObject(userObject);
		_componentToTreeNodeMap.put(component, newNode);
		return newNode;
	}

	/**
	 * Wires the tree selection, close handling, the F5 key and the menu before
	 * refreshComponentTree, so the first model is in place before pack sizes the frame.
	 */
	public void showInFrame() {

		final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.add(new JScrollPane(_tree));
		JFrame frame = new JFrame();
		final JPanel contentPanel = new JPanel(new M3Layout());

		splitPane.add(new JScrollPane(contentPanel));
		splitPane.setDividerLocation(400);

		_tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath treePath = _tree.getSelectionPath();
				if(treePath != null){
					DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
					// The "root", "default component" and "All Windows" nodes hold plain strings,
					// so selecting them changes nothing.
					if(treeNode.getUserObject() instanceof NodeUserObject){
						NodeUserObject nodeUserObject = (NodeUserObject) treeNode.getUserObject();
						Component selectedComponent = nodeUserObject._component;
						// The panel is rebuilt from scratch on every selection, which discards the
						// previous component's bindings.
						contentPanel.removeAll();
						contentPanel.add(createPropertyPanel(selectedComponent));
						GuiHelper.doLayoutHack(contentPanel);
						// Makes the window's highlight manager on first use, then moves the
						// overlay to this component.
						getHighlightManager(selectedComponent).setHighlightedComponent(selectedComponent);
					}
				}

			}
		});

		_tree.setSize(400, 600);

		// removes the overlays from the inspected windows and ends selector mode when the viewer
		// closes; the frame is then disposed.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e) {
				deactivateComponentSelector();
				for (HighlightManager higlightManager : _higlightManagerMap.values()) {
					higlightManager.dispose();
				}
			}
		});
		frame.getContentPane().setLayout(new BorderLayout());
		JXLayer jxlayer = new JXLayer(splitPane);

		jxlayer.setUI(new AbstractLayerUI<JComponent>() {
			@Override
			protected void processKeyEvent(KeyEvent e, JXLayer<? extends JComponent> l) {
				// The layer UI receives key events from the whole viewer subtree. Checking
				// KEY_PRESSED gives one refresh per press, not another on release.
				if(e.getKeyCode() == KeyEvent.VK_F5 && e.getID() == KeyEvent.KEY_PRESSED) {
					refreshComponentTree();
				}
			}
		});
		frame.getContentPane().add(jxlayer, BorderLayout.CENTER);
		frame.setName("ComponentTreeViewer");
		FrameStateMarshaller frameStateMarshaller = DependencyInjector.getInstance(FrameStateMarshaller.class);
		frameStateMarshaller.attach(frame);
		frame.setJMenuBar(createMenuBar());
		refreshComponentTree();
		frame.pack();
		// The fixed size replaces the size pack just computed.
		frame.setSize(1000, 600);
		frame.setVisible(true);
	}

	/**
	 * Each property row is read with get; a getter that throws is caught and the row is dropped.
	 * The label is added only after get succeeds, so no label is left without a value. When
	 * ComponentWrapper.get fails, wrapper stays null and rows that use it drop out; for example
	 * "style names" throws on wrapper.getStyleClasses(). Settable properties get a text field tied
	 * to a Binding, and the rest get a read-only label.
	 */
	JPanel createPropertyPanel(final Component comp){

		JPanel panel = new JPanel(new M3Layout());

		ComponentWrapper wrapper = null;
		try {
			wrapper = ComponentWrapper.get(comp);
		}
		catch (Exception e) {
			// ignore
		}

		// Captured by the save button listener, so every editable row on this panel is checked on
		// save.
		final List<Binding> bindings = ListX.create();

		for(Map.Entry<String, ComponentPropertyGetter> entry : _propertyFactory._properties.entrySet()){
			try {
				String value = entry.getValue().get(comp, wrapper);
				panel.add(new JLabel(entry.getKey() + ":"), "right");
				if(entry.getValue() instanceof ComponentPropertyGetterSetter){
					final Binding binding = new Binding();
					bindings.add(binding);
					binding._component = comp;
					binding._wrapper = wrapper;
					binding._originalValue = value;
					binding._setter = (ComponentPropertyGetterSetter) entry.getValue();
					binding._textField.setText(value);
					panel.add(binding._textField, "wrap");
				}
				else {
					panel.add(new JLabel(value), "wrap");
				}
			}
			catch(Exception e) {
				// skip properties that cannot be read for this component
			}
		}

		JButton button = new JButton("save");
		panel.add(button);
		// only changed fields are written back, then the inspected window is laid out again and
		// the overlay is repainted.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Binding binding : bindings) {
					binding.bind();
				}
				comp.revalidate();
				// a component constraint lives in the parent's layout, which a validate root such as
				// a text field does not reach
				if (comp.getParent() != null)
					comp.getParent().revalidate();
				// Uses the component's window manager, and makes one if the component was never
				// selected.
				getHighlightManager(comp)._componentHighlighter.repaint();
			}
		});


		return panel;
	}

	/**
	 * Builds one View menu that holds the radio items for highlighting modes, the refresh item and
	 * the selector item.
	 */
	private JMenuBar createMenuBar(){
		final JMenuBar menuBar = new JMenuBar();
		JMenu menuView = new JMenu("View");
		menuBar.add(menuView);

		JRadioButtonMenuItem defaultButton = null;

		ButtonGroup radioButtonGroup = new ButtonGroup();
		// one radio item per highlighting mode; each item switches every existing highlight
		// manager and those made later.
		for (final ComponentHighlighter.HighlightingMode finalMode : ComponentHighlighter.HighlightingMode.values()) {
			JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(finalMode.name());
			menuItem.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					_mode = finalMode;
					for (HighlightManager manager : _higlightManagerMap.values()) {
						manager.getComponentHighlighter()._mode = finalMode;
						manager._componentHighlighter.repaint();
					}
				}
			});
			if(finalMode == ComponentHighlighter.HighlightingMode.ComponentAndDirectDescendants){
				defaultButton = menuItem;
			}
			menuView.add(menuItem);
			radioButtonGroup.add(menuItem);
		}
		// Preselects the item that matches the initial value of _mode, so the menu agrees with the
		// mode in effect.
		defaultButton.setSelected(true);
		menuView.addSeparator();
		final JMenuItem menuItemRefresh = new JMenuItem("Refresh (F5)");
		menuView.add(menuItemRefresh);
		menuItemRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshComponentTree();
			}
		});

		JMenuItem menuItemSelector = new JMenuItem("Active Component Selector");
		menuView.add(menuItemSelector);
		menuItemSelector.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				activateComponentSelector();
			}
		});

		return menuBar;
	}

	/**
	 * Ends selector mode first, so each activation picks one component. A component with no node
	 * in the current model, such as one added after the last refresh, changes nothing. When the
	 * selection is set, the tree selection listener fills the property panel and the highlight.
	 */
	public void selectComponent(final Component component) {
		deactivateComponentSelector();
		TreeNode node = _componentToTreeNodeMap.get(component);
		if(node != null){
			TreePath treePath = convertToTreePath(node);
			_tree.setSelectionPath(treePath);
			_tree.expandPath(treePath);
		}
	}


	/**
	 * Parents are collected leaf-first and then reversed, because TreePath wants root first: for a
	 * node C under B under root, [C, B, root] becomes [root, B, C].
	 */
	TreePath convertToTreePath(TreeNode node){
		List<TreeNode> nodes = ListX.create();
		while(node != null){
			nodes.add(node);
			node = node.getParent();
		}
		Collections.reverse(nodes);
		return new TreePath(nodes.toArray());
	}

	/**
	 * Ties one settable property of one component to a text field; _originalValue is the value
	 * last read from the component.
	 */
	class Binding {
		Component _component;
		ComponentWrapper _wrapper;
		ComponentPropertyGetterSetter _setter;
		JTextField _textField = new JTextField(100);
		String _originalValue;

		void bind(){
			String text = _textField.getText();
			// Writes only on a real change: a non-null original that differs from the text, or a
			// null original with non-empty text. So an empty field for an unset property writes
			// nothing.
			if(_originalValue != null && !_originalValue.equals(text) ||
					_originalValue == null && text.length() > 0){
				_setter.set(_component, text);
				// Reads the value back after the write, so the field and the next comparison hold
				// what the getter now returns, not the typed text.
				_originalValue = _setter.get(_component, _wrapper);
				_textField.setText(_originalValue);
			}
		}

	}

	/**
	 * Turns a ComponentWrapper.get failure into null, as createPropertyPanel does with its own try
	 * block.
	 */
	ComponentWrapper getWrapper(Component component){
		try {
			return ComponentWrapper.get(component);
		}
		catch (Exception e) {
			return null;
		}
	}

	private void refreshComponentTree() {
		logger.debug("refreshing component tree");
		// Builds the whole model again; giving the JTree a new model drops its current selection
		// and expanded paths.
		_tree.setModel(createTreeModel());
	}

	/**
	 * Makes at most one manager per window ancestor and starts it in the current _mode.
	 */
	HighlightManager getHighlightManager(Component component){
		Window windowAnsestor = GuiHelper.getWindowAncestor(component);
		HighlightManager higlightManager = _higlightManagerMap.get(windowAnsestor);
		if(higlightManager == null){
			higlightManager = new HighlightManager(windowAnsestor);
			higlightManager.getComponentHighlighter()._mode = _mode;
			_higlightManagerMap.put(windowAnsestor, higlightManager);
		}
		return higlightManager;
	}

	private void deactivateComponentSelector(){
		for(ComponentSelector componentSelector : _activatedComponentSelectors){
			componentSelector.deactivate();
		}
		// Clearing the list keeps a later call from deactivating the same selectors twice.
		_activatedComponentSelectors.clear();
	}
	
	private void activateComponentSelector() {
		// Drops any earlier selectors first, so a window never has two at once.
		deactivateComponentSelector();
		BeanListener<Component> beanListener = new BeanListener<Component>() {
			public void beanEvent(Component component) {
				selectComponent(component);
			}
		};
		
		// Every RootPaneContainer window gets a selector, the viewer frame included, and every
		// pick goes to selectComponent.
		for (Window window : Window.getWindows()) {
			if(window instanceof RootPaneContainer){
				_activatedComponentSelectors.add(new ComponentSelector(window, beanListener));
			}
		}
	}

	/****************************** static methods **************************/
	
	public static void addFrameMenu(Component aComponent) {
		// The viewer opened from this menu shows only aComponent's subtree, since showAllWindows
		// is false.
		Frame frame = (Frame) SwingUtilities.getRoot(aComponent);
		addJFrameMenu(frame, aComponent, false);
	}

	/**
	 * adds menu item to all currently opened Java AWT Frames
	 */
	public static void addFrameMenus() {
		Frame[] frames = Frame.getFrames();
		for (Frame frame : frames) {
			// These viewers have no default component and list all visible windows.
			addJFrameMenu(frame, null, true);
		}
	}
	
	private static void addJFrameMenu(Frame frame, final Component comp, final boolean showAllWindows) {
		// Reuses the frame's AWT menu bar if it has one. Each call adds another "Tools" menu, and
		// each click opens a new viewer.
		MenuBar menuBar = frame.getMenuBar();
		if(menuBar == null){
			menuBar = new MenuBar();
			frame.setMenuBar(menuBar);
		}

		Menu toolMenu = new Menu("Tools");
		menuBar.add(toolMenu);
		
		MenuItem menuItemShowDom = new MenuItem("Swing Dom Viewer");
		menuItemShowDom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ComponentTreeModelBuilder(comp, showAllWindows).showInFrame();
			}
		});
		toolMenu.add(menuItemShowDom);
	}

	public static JFrame createFrame(JComponent contentComponent){
		JFrame frame = GuiHelper.createFrame(contentComponent);
		addJFrameMenu(frame, contentComponent, false);
		return frame;
	}

	public static void registerHotkey(){
		// Ctrl+Alt+D; a Component event source becomes the default component, and otherwise it is
		// null. Both cases list all windows.
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK | InputEvent.ALT_MASK, false);
		GlobalHotkeyManager.getInstance().addHotKey(keyStroke, "InvokeDomViewer", new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Component component = null;
				if(event.getSource() instanceof Component){
					component = (Component) event.getSource();
				}
				new ComponentTreeModelBuilder(component, true).showInFrame();

			}
		});
	}
}
