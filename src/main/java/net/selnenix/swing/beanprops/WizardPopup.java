/*
 * Hosts a bean form for one class in a wizard window. The form builder is made lazily and reused
 * across shows. Each show builds a new frame with the stored size or a packed size, the stored
 * location, the ui state name and the frame-state marshaller. The Save button also hides the
 * window, and Cancel reloads the form from the bean, then hides it.
 */
package net.selnenix.swing.beanprops;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;

import net.model3.guice.DependencyInjector;
import net.model3.imaging.Size;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.beanprops.form.FormBuilder;
import net.selnenix.swing.uistate.FrameStateMarshaller;

public class WizardPopup<T> {

  /**
   * Stays null until getFormBuilder is called; show calls that before it reads the field directly.
   */
  FormBuilder<T> _formBuilder;
  private JFrame _frame;
  private String _title;
  private Size _size;
  private String _uiStateName;
  Class<T> _class;
  Point _location;
  
  public WizardPopup(String title, String uiStateName, Class<T> clazz) {
    _title = title;
    _uiStateName = uiStateName;
    _class = clazz;
  }
  
  public void close() {
    if (_frame != null) { 
      _frame.setVisible(false);
    }
  }
  
  public FormBuilder<T> getFormBuilder() {
    if (_formBuilder == null) {
      _formBuilder = new FormBuilder<T>(_class);
    }
    return _formBuilder;
  }
  
  public void show(Point location) {
    
    // The buttons are reused, so their close listeners are added on the first show only.
    getFormBuilder().enableButtons();
    // The frame survives close, so it is null only before the first show.
    if (_frame == null) {
      getFormBuilder().getSaveButton().addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { close(); }
      });
      // Cancel puts the bean's values back first, so the commit on focus lost finds no changes.
      getFormBuilder().getCancelButton().addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { getFormBuilder().populateForm(); close(); }
      });
    }
    
    JLayeredPane form = _formBuilder.getForm();

    // Each show makes a new frame and disposes the one before.
    if (_frame != null) {
      _frame.dispose();
    }
    _frame = new JFrame(_title);
    _frame.setLayout(new M3Layout());
    _frame.add(form);
    // E.g. after setSize the frame takes that size on every show; with no size set it packs to fit
    // the form.
    if (getSize() != null) {
      _frame.setSize(getSize().asDimension());
    } else {
      _frame.pack();
    }
    if (_location != null) {
      _frame.setLocation(_location);
    }

    _frame.setName(_uiStateName);
    DependencyInjector.get().getInstance(FrameStateMarshaller.class).attach(_frame);
    // Positioning around the given point comes after the stored location, so it is the last step
    // to place the frame.
    GuiHelper.positionWindowFullyOnScreen(_frame, location, GuiHelper.LocationType.Center);    
    _frame.setVisible(true);
  }
  
  public JFrame getFrame() {
    return _frame;    
  }
  
  public void setLocation(Point location) {
    _location = location;
  }

  public void setSize(Size size) {
    _size = size;
  }
  
  public Size getSize() {
    return _size;
  }
  
}
