/*
 * Edits a reference to another bean through a label and a find button. Clicking either one opens
 * the component factory's selection popup, and the chosen bean becomes the value, is shown as text
 * and is passed to each registered listener. The placeholder text uses the display name of the
 * property's type. The injected fields are used only when a value is set or the popup is shown, so
 * injection must be done before those calls.
 */
package net.selnenix.swing.beanprops;

import com.google.inject.Inject;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IBeanContext;
import net.model3.lang.ClassX;
import net.model3.lang.Visitor;
import net.model3.swing.EventManager;
import net.selnenix.swing.BeanListener;
import net.selnenix.swing.ComponentFactory;
import net.selnenix.swing.HStringProvider;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.beanprops.editors.AbstractEditor;

public class EntitySelectionPopupEditor<T> extends AbstractEditor<T,JPanel> {
  T _selectedValue;
  JLabel _label = new JLabel();
  JButton _select = new JButton(new ImageIcon(ClassX.getResource("find-16.png")));
  EventManager<BeanListener<T>> _eventManager = EventManager.create();
  
  @Inject HStringProvider _stringProvider;
  @Inject BeanViewsFactory _beanViewsFactory;
  @Inject ComponentFactory _componentFactory;
  
  public EntitySelectionPopupEditor() {
    _select.setMargin(new Insets(0, 0, 0, 0)); 
  }
  
  public T getValueFromWidget() {
    return _selectedValue;
  }
  
  public void addSetValueListener(BeanListener<T> listener) {
    _eventManager.addListener(listener);
  }

  /**
   * Runs on every set, including when code sets the value rather than a pick from the popup, so
   * listeners hear of both.
   */
  public void setValueInWidget(T value) {
    _selectedValue = value;
    _label.setText(_stringProvider.toString(value));
    _eventManager.safeDispatch(new Visitor<BeanListener<T>>() {
      public void visit(BeanListener<T> l) {
        l.beanEvent(_selectedValue);
      }});
  }
  
  public JPanel initWidget() {
    JPanel widget = new JPanel();
    widget.setLayout(new M3Layout("fill, ins 0"));
    widget.add(_label, "grow, left");
    widget.add(_select, "right");
    
    IBeanContext ctx = BeanContainer.get().getContext(getProperty().getType());
    // E.g. a type whose display name is Customer shows "No Customer Selected" until a value is
    // set.
    _label.setText("No " + ctx.getDisplayName() + " Selected");
    _label.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
          showSelectionPopup();
      }});
    _select.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showSelectionPopup();
      }});
    return widget;
  }

  String getPopupId() {
    return getProperty().toString();
  }

  public void showSelectionPopup() {
    _componentFactory.showEntitySelectionPopup(getWidget(), getProperty(), new BeanListener<T>() {
      public void beanEvent(T t) {
        // The value is stored first so that the change check that follows reads the new one
        // through getValueFromWidget.
        setValueInWidget(t);
        checkEditorForChanges();
      }});
  }
  
  public JLabel getLabel() { return _label; }
}
