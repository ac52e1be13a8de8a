package net.selnenix.swing.imageviewer;

import javax.swing.JPopupMenu;

import net.model3.imaging.ImageProxy;

/**
 * Creates popup menus for images.
 *  
 */
public interface ImageProxyPopupFactory
{

	/**
	 * @param imageProxy create a popup
	 * @return the popup
	 */
	JPopupMenu createPopup(ImageProxy<?> imageProxy);

}
