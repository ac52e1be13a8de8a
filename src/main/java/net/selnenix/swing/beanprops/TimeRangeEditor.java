/*
 * Edits an indexed property of TimeRange values as a List<TimeRange> held in a TimeRangeWidget,
 * and asks for a change check each time the widget fires an action.
 */
package net.selnenix.swing.beanprops;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import net.java.dev.properties.container.IPropertyContext;
import net.model3.chrono.TimeRange;
import net.selnenix.swing.TimeRangeWidget;
import net.selnenix.swing.beanprops.editors.AbstractEditor;

public class TimeRangeEditor extends AbstractEditor<List<TimeRange>,TimeRangeWidget> {
  /**
   * Set only by initWidget, which must run before the value is read or written.
   */
  TimeRangeWidget widget;
  
  public List<TimeRange> getValueFromWidget() {
    return widget.getValue();
  }

  public void setValueInWidget(List<TimeRange> value) {
    widget.setValue(value);
  }

  public TimeRangeWidget initWidget() {
    widget = new TimeRangeWidget(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        checkEditorForChanges();
      }});
    widget.setPreferredSize(new Dimension(650, 100));
    return widget;
  }
  
  public boolean hasChanges() {
    return super.hasChanges();
  }

  @Override
  public boolean canHandleProperty(IPropertyContext property) {
    // Both tests are needed, because a single TimeRange property has the same type but is not
    // indexed.
    return property.isIndexedProperty() && property.getType().equals(TimeRange.class);
  }

}
