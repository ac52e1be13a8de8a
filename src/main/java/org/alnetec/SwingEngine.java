/*
 * Parses XML from a class path resource, a file or a reader into a DOM, then renders it depth
 * first. Each element is built by its tag's factory with the parent element's object as its
 * parent, and the root's parent is the client. Next its attributes are applied, then each child
 * element is rendered and added to it. The result of the root is unwrapped to a Component and cast
 * to Container. Objects with an "id" attribute are kept in a map that lasts across renders on the
 * same engine, so find() works after render.
 */
package org.alnetec;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Renders an XML document into Swing objects: each element is built by the factory its tag has in
 * the tag library, each attribute goes to a setter of that factory, and each child is added to
 * the object of its parent element.
 */
public class SwingEngine {
    /**
     * By default one tag library is shared by every engine. The field below is protected so a
     * subclass can use another.
     */
    private static final SwingTagLibrary _defaultTagLibrary = new SwingTagLibrary();

    protected SwingTagLibrary taglib = _defaultTagLibrary;

    private final Object _client;
    private final String _resource;
    private final Localizer _localizer = new Localizer();
    /**
     * Ids from every render by this engine accumulate, and a repeated id keeps the object rendered
     * last.
     */
    private final Map<String, Object> _ids = new HashMap<String, Object>();

    public SwingEngine() {
        this(null, null);
    }

    /**
     * @param client the object whose fields "ref" elements at the root refer to
     */
    public SwingEngine(Object client) {
        this(client, null);
    }

    /**
     * @param resource the class path resource that render() reads
     */
    public SwingEngine(String resource) {
        this(null, resource);
    }

    private SwingEngine(Object client, String resource) {
        _client = client;
        _resource = resource;
    }

    /**
     * renders the resource given to the constructor
     */
    public Container render() throws Exception {
        return render(_resource);
    }

    /**
     * renders an XML class path resource
     */
    public Container render(String resource) throws Exception {
        // Class loader resource names are resolved from the class path root, and a missing
        // resource gives null, which becomes FileNotFoundException. The stream is closed once
        // parsing is done.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new FileNotFoundException(resource);
            }
            return render(parse(new InputSource(in)));
        }
    }

    public Container render(File file) throws Exception {
        // The file is passed as a URI system id, so the parser opens and reads it itself.
        return render(parse(new InputSource(file.toURI().toString())));
    }

    public Container render(Reader reader) throws Exception {
        return render(parse(new InputSource(reader)));
    }

    /**
     * the object rendered from the element with this id, null when there is none
     */
    public Object find(String id) {
        return _ids.get(id);
    }

    private Document parse(InputSource source) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
    }

    private Container render(Document document) throws Exception {
        // The root's parent is the client, and a root that does not render to a Container throws
        // ClassCastException here.
        return (Container) component(render(document.getDocumentElement(), _client));
    }

    private Object render(Element element, Object parent) throws Exception {
        Factory factory = taglib.getFactory(element.getTagName());
        if (factory == null) {
            throw new IllegalArgumentException("unknown tag: " + element.getTagName());
        }
        // An ExtendedFactory also receives the element, so it can read the element itself; a plain
        // factory sees only the parent.
        Object object = factory instanceof ExtendedFactory
                ? ((ExtendedFactory) factory).newInstance(element, parent, null)
                : factory.newInstance(parent);

        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attribute attribute = new Attribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            if (attribute.getName().equals("id")) {
                // The id maps to the factory's object, not to its unwrapped component.
                _ids.put(attribute.getValue(), object);
            } else if (attribute.getName().equals("layout")) {
                LayoutConverter converter = LayoutConverterLibrary.getInstance().getLayoutConverterByID(attribute.getValue());
                if (converter == null) {
                    throw new IllegalArgumentException("unknown layout: " + attribute.getValue());
                }
                ((Container) component(object)).setLayout(converter.convertLayoutAttribute(attribute));
            } else if (!attribute.getName().equals("constraints")) {
                Setter setter = factory.guessSetter(attribute.getName());
                // attributes without a setter, such as the name of a "ref", are not set
                if (setter != null) {
                    // The raw text is converted to the setter's parameter type and set on the
                    // factory's object.
                    Converter converter = ConverterLibrary.getInstance().getConverter(setter.getType());
                    setter.set(object, converter.convert(setter.getType(), attribute, _localizer));
                }
            }
        }

        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Text and comment nodes, such as whitespace between tags, are skipped.
            if (children.item(i) instanceof Element) {
                Element child = (Element) children.item(i);
                // The child is fully built, with its attributes and its own children, before it is
                // added. For example, in panel > button the button is complete before it goes into
                // the panel.
                add((Container) component(object), component(render(child, object)), child.getAttributeNode("constraints"));
            }
        }
        return object;
    }

    private void add(Container container, Component component, Node constraints) {
        // A scroll pane takes the child as its viewport view and ignores constraints. With several
        // children, each replaces the last, so the final one is shown.
        if (container instanceof JScrollPane) {
            ((JScrollPane) container).setViewportView(component);
        } else if (constraints == null) {
            container.add(component);
        } else {
            Attribute attribute = new Attribute(constraints.getNodeName(), constraints.getNodeValue());
            // The converter is looked up by the exact class of the container's current layout.
            // With none, the raw string is passed as the constraint, as BorderLayout's "North"
            // would be.
            LayoutConverter converter = LayoutConverterLibrary.getInstance().getLayoutConverter(container.getLayout().getClass());
            container.add(component, converter == null ? attribute.getValue() : converter.convertConstraintsAttribute(attribute));
        }
    }

    private static Component component(Object object) {
        // An object that is neither HasComponent nor a Component throws ClassCastException.
        return object instanceof HasComponent ? ((HasComponent) object).getComponent() : (Component) object;
    }
}
