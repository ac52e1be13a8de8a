/*
 * Plugs M3Layout into the XML layout conversion under the id "m3layout": a layout attribute or
 * element each produces a fresh M3Layout, whatever its content, and a constraints attribute is
 * passed through as its raw value.
 */
package net.selnenix.swix;

import java.awt.LayoutManager;

import net.model3.lang.ImplementMeException;
import net.selnenix.swing.M3Layout;

import org.alnetec.Attribute;
import org.alnetec.LayoutConverter;
import org.w3c.dom.Element;

public class M3LayoutConverter implements LayoutConverter {
  //========================================================================================================
  @Override
  public String getID() {
    return "m3layout";
  }

  @Override
  public Object convertConstraintsAttribute(Attribute attribute) {
    // No conversion is done: the attribute's value object itself is handed on as the constraint.
    return attribute.getValue();
  }

  @Override
  public Object convertConstraintsElement(Element element) {
    throw new ImplementMeException();
  }

  @Override
  public LayoutManager convertLayoutAttribute(Attribute attribute) {
    return new M3Layout();
  }

  @Override
  public LayoutManager convertLayoutElement(Element element) {
    return new M3Layout();
  }
}
