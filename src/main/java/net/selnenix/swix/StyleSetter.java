package net.selnenix.swix;

import css.CssHelper;

import java.awt.Component;

import net.model3.lang.StringX;

import org.alnetec.Setter;

//==========================================================================================================
final class StyleSetter implements Setter{
  //========================================================================================================
  /**
   * adds each space or comma separated entry of the value as a style class to the target component
   */
  @Override
  public void set(Object target, Object value) {
    // Splits on single spaces or commas, so "a, b" gives "a", "" and "b"; empty and blank pieces
    // are skipped below. The value must be a String.
    for (String s:((String)value).split("[ ,]")) {
      if (StringX.isNotBlank(s)) {
        CssHelper.addStyleClass((Component)target, s);
      }
    }
  }

  /**
   * @see org.alnetec.Setter#getType()
   */
  @Override
  public Class<?> getType() {
    return String.class;
  }

  /**
   * @see org.alnetec.Setter#getName()
   */
  @Override
  public String getName() {
    // The "set" prefix lets guessSetter match a "style" attribute to this setter.
    return "setStyle";
  }

  /**
   * @see org.alnetec.Setter#getDeclaringClass()
   */
  @Override
  public Class<?> getDeclaringClass() {
    // Not backed by a method, so there is no declaring class; Setter allows null here.
    return null;
  }
}
