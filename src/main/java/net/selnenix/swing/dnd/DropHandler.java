package net.selnenix.swing.dnd;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class DropHandler {


	public DropHandler() {
		
	}
	
	/**
	 * 
	 * @param draggingContext
	 * @param targetView
	 * @param event
	 * @return rectangle of the allowed targetView or null
	 */
	public Rectangle dropAllowed(DraggingContext draggingContext,Component targetView,MouseEvent event) {
		// By default the drop is allowed over the whole target, in targetView coordinates.
		return new Rectangle(0,0,targetView.getWidth(),targetView.getHeight());
	}
	
	public boolean doDrop(DraggingContext draggingContext,MouseEvent event) {
		// The default drop reports failure.
		return false;
	}
}
