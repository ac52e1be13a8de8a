package net.selnenix.swing;

import com.google.inject.Singleton;

import css.CssHelper;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.model3.collections.MapX;
import net.model3.collections.SetX;
import net.model3.imaging.ImageUtils;
import net.model3.imaging.Size;
import net.model3.lang.ClassX;
import net.model3.lang.StringX;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.swing.GuiHelper;

/**
 * Loads icons from resources and places decoration icons on components.
 */
@Singleton
public class IconFactory {

    /**
     * Field initializers have already loaded both icons through getIcon before this runs. Here
     * they are replaced with 10x10 scaled copies, while _iconCache keeps the original size. The
     * BufferedImage cast relies on getIcon building icons from ImageIO.read.
     */
    public IconFactory() {
        _errorIcon = new ImageIcon(ImageUtils.createScaledImage((BufferedImage)_errorIcon.getImage(), new Size(10,10), true, true, true));
        _requiredIcon = new ImageIcon(ImageUtils.createScaledImage((BufferedImage)_requiredIcon.getImage(), new Size(10,10), true, true, true));
    }

    

    private static final Logger logger = LoggerHelper.getLogger();
    Set<String> _missingIcons = SetX.createSynchronized();
    Map<String,ImageIcon> _iconCache = MapX.createSynchronized();
    /**
     * This must stay below _missingIcons and _iconCache. Instance initializers run in textual
     * order, and getIcon uses both.
     */
    ImageIcon _errorIcon = getIcon("error.png");

    ImageIcon _requiredIcon = getIcon("required-star.png");

    /**
     * Keeps an icon centered on a corner of a component, following it when it is resized.
     * <p>The label is not associated with the parent container or component and must be inserted manually.
     * @param iconLabel
     * @param comp
     * @param onUpperLeft true to place on ul, false for bl
     */
    public void linkIconToComponent(final JLabel iconLabel, final JComponent comp, final boolean onUpperLeft) {
        // Only resizes of comp trigger repositioning.
        comp.addComponentListener(new ComponentAdapter(){
            @Override
            public void componentResized(ComponentEvent e) {
                positionIcon(iconLabel, comp, onUpperLeft);
            }
        });
        // Place the icon once now, so it is right before any resize happens.
        positionIcon(iconLabel, comp, onUpperLeft);
    }


    /**
     * Move the icon based on the location of a component
     * @param icon
     * @param component
     * @param onUpperLeft
     */
    public void positionIcon(JLabel icon, JComponent component, boolean onUpperLeft){
        // Nothing is done while the component is not showing, because it has no screen location
        // yet.
        if (component.isShowing()){
            int leftMargin = 2;
            int topMargin = 3;
            GuiHelper.makeSameLocationOnScreen(component, icon);
            Point iconLoc = icon.getLocation();
            iconLoc.x += leftMargin;
            if (onUpperLeft) {
                iconLoc.y += topMargin;
                centerOn(icon, iconLoc);
            } else {
                // Example: component height 20, topMargin 3 gives a center 17 below the top edge
                // and 2 right of the left edge. The upper-left case uses 3 below the top.
                iconLoc.y += component.getHeight() - topMargin;
                centerOn(icon, iconLoc);
            }
        }
    }

    /**
     * Create an error icon label for the lower left corner of a component.
     * @param componentToDecorate
     * @return
     */
    public JLabel createErrorIconLabel(JComponent componentToDecorate) {
        JLabel errorIcon = new JLabel(_errorIcon);
        CssHelper.addStyleClass(errorIcon, "errorIcon");
        linkIconToComponent(errorIcon, componentToDecorate, false);
        return errorIcon;
    }

    /**
     * Create a required icon label overlayed on the upper left hand point of a given widget.
     * <p>Enabling/disabling, setting bounds, parenting, and setting toolip paramaters
     * should all be handled by the underlying component.
     * @param componentToDecorate component being decorated
     */
    public JLabel createRequiredIconLabel(JComponent componentToDecorate) {
        JLabel requiredIcon = new JLabel(_requiredIcon);
        linkIconToComponent(requiredIcon, componentToDecorate, true);
        return requiredIcon;
    }

    void centerOn(JLabel icon, Point center){
        icon.setSize(icon.getPreferredSize());
        // Example: a 10x10 icon centered on (12,17) is placed at (7,12). Odd sizes round the
        // offset down.
        icon.setLocation(center.x - icon.getWidth()/2, center.y - icon.getHeight()/2);
    }


    /**
     * Loads an icon from the resources; returns null if it cannot be found or read.
     * @param name
     * @return
     */
    public ImageIcon getIcon(String name) {
        ImageIcon icon = _iconCache.get(name);
        // Names that failed before are not retried, so each missing icon is warned about only
        // once. A blank name counts as missing without a lookup.
        if (icon == null && !_missingIcons.contains(name)) {
            URL url = null;
            if (StringX.isNotBlank(name)) {
                url = ClassX.getResource(name);
            }
            if (url == null) {
                logger.warn("no image named {} found", name);
                _missingIcons.add(name);
            } else {
                try {
                    BufferedImage img = ImageIO.read(url);
                    icon = new ImageIcon(img);
                    _iconCache.put(name, icon);
                } catch (Exception e) {
                    logger.warn("unable to load image {}", name, e);
                    _missingIcons.add(name);
                }
            }
        }
        // Null when the icon could not be found or read.
        return icon;
    }


} // IconFactory
