/*
 * Declares factory methods for shared Swing pieces (titled borders and separators, a search button
 * and its icon) and for popups that let the user pick an entity and pass it to a listener. Guice
 * binds it to ComponentFactoryImpl unless another binding is given.
 */
package net.selnenix.swing;

import com.google.inject.ImplementedBy;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;

import net.java.dev.properties.container.IPropertyContext;

@ImplementedBy(ComponentFactoryImpl.class)
public interface ComponentFactory {
	public Border createTitledBorder(final String title);

	public Border createTitledBorder(final String title, HStringProvider.Justification justification);

	public JButton createSearchButton();

	JComponent createTitledSeperator(final String name);

	public void showEntitySelectionPopup(Component parent, IPropertyContext propertyContext, final BeanListener<?> selectionListener);

	public <T> void showEntitySelectionPopup(final Component parent, final Class<T> clazz, final BeanListener<T> selectionListener);

	public ImageIcon getSearchImageIcon();
}
