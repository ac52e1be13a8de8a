/*
 * Shows an edit form for beans of one class in a frame. The form builder is created lazily on
 * first use and kept across shows. The Save button also closes the window, and Cancel reloads the
 * form from the bean before closing it. Size, location and ui state name are applied to each new
 * frame, and close only hides the frame.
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

public class FormPopup<T> {

  /**
   * Null until getFormBuilder runs; show reads this field directly only after it has called
   * getFormBuilder.
   */
  FormBuilder<T> _formBuilder;
  private JFrame _frame;
  private String _title;
  private Size _size;
  private String _uiStateName;
  Class<T> _class;
  Point _location;
  
  public FormPopup(String title, String uiStateName, Class<T> clazz) {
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
    // A null frame means this is the first show, since the frame is kept after close.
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

    // A new frame is made on every show, and the one before is disposed.
    if (_frame != null) {
      _frame.dispose();
    }
    _frame = new JFrame(_title);
    _frame.setLayout(new M3Layout());
    _frame.add(form);
    // A stored size wins; otherwise pack fits the frame to the form's preferred size.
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
    // This call comes after the stored location is set, so it is the last to position the frame.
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
