/*
 * Accepts every drag and ignores the outcome; override startDrag to veto or prepare the context,
 * and dragCompleted to react.
 */
package net.selnenix.swing.dnd;

import java.awt.event.MouseEvent;

public class DragInitiator {

	
	public DragInitiator() {
		
	}
	
	public boolean startDrag(DraggingContext draggingContext,MouseEvent event) {
		return true;
	}

	public void dragCompleted(DraggingContext draggingContext,boolean successfulDrop) {
		
	}
}
