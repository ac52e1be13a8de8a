/*
 * Builds popup menus for an object from registered menu items, kept in registration order. Each
 * item declares a handled class and may also refuse a given instance. One show method adds an
 * entry for every item that accepts the object. The other adds only the items whose names were
 * asked for, in the order asked. A click builds a ContextMenuEvent and passes it to the item's
 * performAction.
 */
package net.selnenix.swing;

import com.google.inject.Singleton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.model3.collections.ListX;
import net.model3.lang.ClassX;

@Singleton
public class ContextMenuFactory {
	List<ContextMenuItem<Object>> _contextMenuItems = ListX.create();

	@SuppressWarnings("rawtypes")
	public void show(Object instance, JComponent parent, Point point) {
		final JPopupMenu contextMenu = new JPopupMenu();
		for (ContextMenuItem contextMenuItem : _contextMenuItems) {
			// An item needs both a match on the object's runtime class and acceptance of the
			// instance; if none match, an empty popup is still shown.
			if (contextMenuItem.canHandleType(instance.getClass()) && contextMenuItem.canHandleInstance(instance)) {
				contextMenuItem.populateMenu(parent, contextMenu, instance);
			}
		}
		contextMenu.show(parent, point.x, point.y);
	}
	
	@SuppressWarnings("rawtypes")
	public void show(Object instance, JComponent parent, Point point, String ... menuItems) {
		final JPopupMenu contextMenu = new JPopupMenu();
		// Looping over names on the outside keeps the requested order; the break adds at most one
		// item per name, the first registered match, and names with no match are skipped.
		for(String menuItem : menuItems) {
			for (ContextMenuItem contextMenuItem : _contextMenuItems) {
				if (contextMenuItem.canHandleType(instance.getClass()) && contextMenuItem.canHandleInstance(instance)) {
					String name = contextMenuItem.getName();
					if (menuItem.equals(name)) {
						contextMenuItem.populateMenu(parent, contextMenu, instance);
						break;
					}
				}
			}
		}
		contextMenu.show(parent, point.x, point.y);
	}

	public void add(ContextMenuItem<?> menuItem) {
		_contextMenuItems.add((ContextMenuItem<Object>) menuItem);
	}

	public static abstract class ContextMenuItem<T> {
		Class<T> _type;
		String _name;

		public ContextMenuItem(String name) {
			// The handled type is derived from the subclass through ClassX; the other constructor
			// takes it directly.
			_type = ClassX.getParameterizedType(getClass());
			_name = name;
		}

		public ContextMenuItem(Class<T> type, String name) {
			_type = type;
			_name = name;
		}

		public String getName() {
			return _name;
		}

		/**
		 * Menu label for a bean; returns the name unless a subclass overrides it to vary by bean.
		 */
		public String getTitle(T bean) {
			return _name;
		}

		public void populateMenu(final JComponent parent, JPopupMenu menu, final T bean) {
			final JMenuItem item = new JMenuItem(getTitle(bean));
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each click makes a fresh event carrying the bean, the clicked item and the
					// parent.
					ContextMenuEvent contextMenuEvent = new ContextMenuEvent();
					contextMenuEvent._bean = bean;
					contextMenuEvent._menuItem = item;
					contextMenuEvent._parent = parent;
					performAction(contextMenuEvent, bean);
				}
			});
			menu.add(item);
		}

		public boolean canHandleType(Class<? extends Object> type) {
			if (ClassX.isAssignable(_type, type)) {
				return true;
			}
			return false;
		}

		public boolean canHandleInstance(T bean) {
			return true;
		}

		public void setType(Class<T> type) {
			_type = type;
		}

		public abstract void performAction(final ContextMenuEvent contextMenuEvent, T rawRow);
	}

	/**
	 * Plain holder that populateMenu fills through package access; callers only read it.
	 */
	public static class ContextMenuEvent {
		JComponent _parent;
		JMenuItem _menuItem;
		Object _bean;

		public JComponent getParent() {
			return _parent;
		}

		public JMenuItem getMenuItem() {
			return _menuItem;
		}

		public Object getBean() {
			return _bean;
		}
	}
}
