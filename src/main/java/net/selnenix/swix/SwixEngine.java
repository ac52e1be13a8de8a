/*
 * Extends the XML Swing engine with one static tag library shared by every engine, which adds an
 * m3panel tag and gives tags registered by class an extra style setter. Each constructor first
 * runs the matching superclass constructor, then replaces taglib with the shared library and
 * registers a new M3LayoutConverter with the global LayoutConverterLibrary.
 */
package net.selnenix.swix;

import net.selnenix.swing.M3Layout;
import net.selnenix.swing.M3Panel;

import org.alnetec.DefaultFactory;
import org.alnetec.Factory;
import org.alnetec.LayoutConverterLibrary;
import org.alnetec.SwingEngine;
import org.alnetec.SwingTagLibrary;

//==========================================================================================================
public class SwixEngine extends SwingEngine {
  //========================================================================================================
  @SuppressWarnings({ "serial", "unchecked", "rawtypes" })
  static SwingTagLibrary _swingTagLibrary = new SwingTagLibrary() {
    //======================================================================================================
    @Override
    protected void registerTags() {
      super.registerTags();

      // Registered by class, so it goes through the override below and its factory gets the
      // StyleSetter.
      registerTag("m3panel", M3Panel.class);
    }// registerTags()

    @Override
    public void registerTag(String tagname, Factory factory) {
      super.registerTag(tagname, factory);
    }// registerTag(1)

    @Override
    public void registerTag(String tagname, Class clazz) {
      // The DefaultFactory collects the class's convertible bean setters on construction.
      // Appending StyleSetter afterwards adds a setStyle entry, so the tag also accepts space or
      // comma separated style class names.
      DefaultFactory factory = new DefaultFactory(clazz);
      factory.getSetters().add(new StyleSetter());
      registerTag(tagname, factory);
    }// registerTag(0)

  };// _swingTagLibrary

//========================================================================================================
  /**
   * Constructor for SwixEngine
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public SwixEngine() {
    super();
    // Assigned after super(), so the shared library replaces whatever taglib the superclass
    // constructor set.
    taglib = _swingTagLibrary;
    LayoutConverterLibrary.getInstance().register(M3Layout.class, new M3LayoutConverter());
  }// SwixEngine(0)

  /**
   * Constructor for SwixEngine
   * @param controller
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public SwixEngine(Object controller) {
    super(controller);
    taglib = _swingTagLibrary;
    LayoutConverterLibrary.getInstance().register(M3Layout.class, new M3LayoutConverter());
  }// SwixEngine(1)

  /**
   * Constructor for SwixEngine
   * @param filename
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public SwixEngine(String filename) {
    super(filename);
    taglib = _swingTagLibrary;
    LayoutConverterLibrary.getInstance().register(M3Layout.class, new M3LayoutConverter());
  }// SwixEngine(1)

}// class SwixEngine
