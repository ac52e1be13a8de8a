/*
 * Shows a given form builder's form in a frame of its own. The frame is sized from a stored size
 * or packed, and placed at a stored location if there is one. It is then named with the ui state
 * name, attached to the frame-state marshaller and positioned on screen around the given point.
 * close only hides the frame; the next show replaces it.
 */
package net.selnenix.swing.beanprops;

import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;

import net.model3.guice.DependencyInjector;
import net.model3.imaging.Size;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.beanprops.form.FormBuilder;
import net.selnenix.swing.uistate.FrameStateMarshaller;

public class FormBuilderPopup<T> {

  private JFrame _frame;
  private Size _size;
  private String _uiStateName;
  Point _location;
    
  public FormBuilderPopup(String uiStateName) {
    _uiStateName = uiStateName;
  }
  
  public void close() {
    if (_frame != null) { 
      _frame.setVisible(false);
    }
  }
  
  public void show(FormBuilder<?> formBuilder, Point location, String title) {
    
    JLayeredPane form = formBuilder.getForm();

    // A new frame is made on every show, and the one before is disposed.
    if (_frame != null) {
      _frame.dispose();
    }
    _frame = new JFrame(title);
    _frame.setLayout(new M3Layout());
    _frame.add(form);
    // With no size set, pack fits the frame to the form's preferred size.
    if (getSize() != null) {
      _frame.setSize(getSize().asDimension());
    } else {
      _frame.pack();
    }
    if (_location != null) {
      _frame.setLocation(_location);
    }

    // The name is set before attach, so the marshaller already sees the ui state name when the
    // frame is attached.
    _frame.setName(_uiStateName);
    DependencyInjector.get().getInstance(FrameStateMarshaller.class).attach(_frame);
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
