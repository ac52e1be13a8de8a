/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.xstream;

import java.awt.Rectangle;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Object graphs to XML and back, through XStream. Besides XStream's default types it reads the
 * UI state classes (net.selnenix.swing.uistate) and java.awt.Rectangle.
 */
public class M3XStreamer {

    private final XStream _xstream = new XStream();

    public M3XStreamer() {
        _xstream.allowTypesByWildcard(new String[] {"net.selnenix.swing.uistate.**"});
        _xstream.allowTypes(new Class[] {Rectangle.class});
        _xstream.registerConverter(new RectangleConverter());
    }

    public String toXML(Object object) {
        return _xstream.toXML(object);
    }

    public Object fromXML(String xml) {
        return _xstream.fromXML(xml);
    }

    /** Writes a Rectangle through its public fields, so that no module has to be opened. */
    private static class RectangleConverter implements Converter {

        @Override
        @SuppressWarnings("rawtypes")
        public boolean canConvert(Class type) {
            return type == Rectangle.class;
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
            Rectangle r = (Rectangle) source;
            write(writer, "x", r.x);
            write(writer, "y", r.y);
            write(writer, "width", r.width);
            write(writer, "height", r.height);
        }

        private static void write(HierarchicalStreamWriter writer, String name, int value) {
            writer.startNode(name);
            writer.setValue(Integer.toString(value));
            writer.endNode();
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            Rectangle r = new Rectangle();
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                int value = Integer.parseInt(reader.getValue());
                switch (reader.getNodeName()) {
                    case "x": r.x = value; break;
                    case "y": r.y = value; break;
                    case "width": r.width = value; break;
                    case "height": r.height = value; break;
                    default: break;
                }
                reader.moveUp();
            }
            return r;
        }
    }
}
