/*
 * Offers a drop-down for TimeDuration properties with a fixed set of eight slot lengths, from five
 * minutes up to two hours.
 */
package net.selnenix.swing.beanprops.editors;

import java.util.List;

import net.java.dev.properties.container.IPropertyContext;
import net.model3.collections.ListX;
import net.model3.lang.TimeDuration;
import net.selnenix.swing.beanprops.form.FormBuilder;

/** A dropdown that has selections for time slots */
public class TimeSlotDropDown extends DropDownEditor<TimeDuration> {

  /** slot sizes offered in the dropdown */
  List<TimeDuration> _slotSizes = ListX.create(new TimeDuration("5 minutes"), new TimeDuration(
      "6 minutes"), new TimeDuration("10 minutes"), new TimeDuration("12 minutes"), new TimeDuration(
      "15 minutes"), new TimeDuration("30 minutes"), new TimeDuration("1 hour"), new TimeDuration(
      "2 hours"));

  /** {@inheritDoc} */
  @Override
  public void init(FormBuilder<?> builder, IPropertyContext property) {
    super.init(builder, property);
    // Runs after the superclass init and replaces the model's items with the slot list, in the
    // order it is declared: shortest first.
    getModel().setItems(_slotSizes, false);
  }
}
