/*
 * Runs a mouse-driven drag and drop inside one Swing window. Components registered as drag
 * initiators get a shared mouse listener. The first drag event calls dragStart, which builds a
 * DraggingContext and, if the initiator accepts, paints a half-transparent snapshot of the source
 * into the root layered pane. Later drags call dragMove, which follows the mouse and asks the
 * DropHandler under it; the release calls dragEnd. _draggingContext holds the drag state and is
 * non-null exactly while a drag is running.
 */
package net.selnenix.swing.dnd;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;

public class DragAndDropManager {
	
	Logger logger = LoggerHelper.getLogger();
	
	/**
	 * Creates translucent images that match the default screen.
	 */
	GraphicsConfiguration _graphicsConfig= GraphicsEnvironment.getLocalGraphicsEnvironment().
											getDefaultScreenDevice().getDefaultConfiguration();


	DraggingContext _draggingContext;
	DropTargetHighlighter _dropTargetHighlighter;
	
	MouseAdapter _mouseAdapter = new MouseAdapter() {
		@Override
		public void mouseDragged(MouseEvent e) {
			// The first drag event after a press starts the drag; later ones move it.
			if (isDragging())
				dragMove(e);
			else
				dragStart(e);
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			if (isDragging())
				dragEnd(e);
		}
	};
	
	/**
	 * Weak keys mean a registration does not keep a component from being garbage-collected.
	 */
	Map<Component,DropHandler> _dropHandlerMap = new WeakHashMap<>();
	Map<Component,DragInitiator> _dragInitiatorMap = new WeakHashMap<>();


	public void registerDropHandler(Component component,DropHandler dropHandler) {
		// Drop handlers need no mouse listener. They are looked up by the deepest component under
		// the pointer, so a handler registered on a container is not found where a child covers
		// the point.
		_dropHandlerMap.put(component,dropHandler);
	}
	
	public void registerDragInitiator(Component component,DragInitiator dragInitiator) {
		_dragInitiatorMap.put(component,dragInitiator);
		component.addMouseListener(_mouseAdapter);
		component.addMouseMotionListener(_mouseAdapter);
	}

	

	public void dragStart(MouseEvent event) {
		Component source=(Component)event.getSource();
		DragInitiator dragInitiator=_dragInitiatorMap.get(source);
		
		if (dragInitiator!=null) {
			DraggingContext draggingContext=new DraggingContext();
			
			draggingContext.setDragAndDropManager(this);
			draggingContext.setSourceEvent(event);
			draggingContext.setDragInitiator(dragInitiator);
			
			// The initiator may veto by returning false, and may change the context, for example
			// through setSourceBounds, before the snapshot is taken.
			if (dragInitiator.startDrag(draggingContext,event)) {
				this._draggingContext=draggingContext;
				logger.debug("dragging started");
				Rectangle sourceBounds = _draggingContext.getSourceBounds();
				
				// The snapshot is the size of the source bounds. Translating by their negative
				// origin makes the corner of the bounds land at the image's origin.
				BufferedImage image = _graphicsConfig.createCompatibleImage(sourceBounds.width, sourceBounds.height, Transparency.TRANSLUCENT);
				Graphics2D g = image.createGraphics();
                g.setComposite(AlphaComposite.SrcOver.derive(0.5f));
                g.translate(-_draggingContext.getSourceBounds().x, -_draggingContext.getSourceBounds().y);
                _draggingContext.getSource().paint(g);
                
				JLabel dragView=new JLabel(new ImageIcon(image));
                _draggingContext.setDragView(dragView);
				
                dragView.setSize(image.getWidth(),image.getHeight());
                
                _dropTargetHighlighter =new DropTargetHighlighter(_draggingContext.getRootLayeredPane()); 
				
				// Places the view at once instead of waiting for the next drag event.
				dragMove(event);
				
			}
			
		}
		
	}

	public void dragMove(MouseEvent event) {
		if (_draggingContext!=null) {
			// The view's position is the pointer in root layered pane coordinates minus the grab
			// offset, so the grabbed spot stays under the pointer. For example, pointer (400,300),
			// root pane at (100,50) and offset (10,5) give (290,245).
			Point rootOffset=_draggingContext.getRootLayeredPane().getLocationOnScreen();
			Point dragViewCoords=event.getLocationOnScreen();
			dragViewCoords=DragAndDropHelper.subtract(dragViewCoords,rootOffset);
			dragViewCoords=DragAndDropHelper.subtract(dragViewCoords,_draggingContext.getDragOffset());
			_draggingContext.getDragView().setLocation(dragViewCoords);
			Point dragPointCoords=event.getLocationOnScreen();
			// Hit testing uses the drag layer, the source's content pane, so the drag view and the
			// highlighter in the layered pane are never found.
			dragPointCoords=DragAndDropHelper.subtract(dragPointCoords, _draggingContext.getDragLayer().getLocationOnScreen());
			Component targetView=SwingUtilities.getDeepestComponentAt(
					_draggingContext.getDragLayer(), dragPointCoords.x, dragPointCoords.y);
			DropHandler dropHandler=null;
			if (targetView!=null)
				dropHandler=_dropHandlerMap.get(targetView);
			Rectangle allowed=null;
			if (dropHandler!=null)
				allowed=dropHandler.dropAllowed(_draggingContext, targetView,event);
			if (allowed!=null) {
				// The handler's rectangle is in targetView coordinates. Shifting it by the
				// target's offset from the root layered pane puts it in the highlighter's
				// coordinates.
				Point localRootOffset=DragAndDropHelper.subtract(targetView.getLocationOnScreen(),_draggingContext.getRootLayeredPane().getLocationOnScreen());
				allowed.x+=localRootOffset.x;
				allowed.y+=localRootOffset.y;
			}
			// A null rectangle clears the highlight.
			_dropTargetHighlighter.setDropTargetRectangle(allowed);
			
		}
			
	}

	public void dragEnd(MouseEvent event) {
		if (_draggingContext!=null) {
			// The target is found again at release rather than taken from the last move, and
			// dropAllowed is asked again before doDrop.
			Container contentPane = SwingUtilities.getRootPane(_draggingContext.getSource()).getContentPane();
			Point viewCoords = event.getLocationOnScreen();
			viewCoords=DragAndDropHelper.subtract(viewCoords, contentPane.getLocationOnScreen());
			Component targetView = SwingUtilities.getDeepestComponentAt(contentPane, viewCoords.x, viewCoords.y);
			DropHandler dropHandler=null;
			if (targetView!=null) {
				dropHandler=_dropHandlerMap.get(targetView);
			}
			boolean successfulDrop=false;
			if (dropHandler!=null) {
				try {
					if (dropHandler.dropAllowed(_draggingContext, targetView, event)!=null)
						successfulDrop=dropHandler.doDrop(_draggingContext, event);

				} catch(Exception ex) {
					// A handler that throws counts as an unsuccessful drop, and the cleanup below
					// still runs.
					ex.printStackTrace();
				}
			}
			
			_draggingContext.getRootLayeredPane().remove(_dropTargetHighlighter);
			
			_draggingContext.getDragInitiator().dragCompleted(_draggingContext,successfulDrop);
			

			_draggingContext.endDrag();
			// Clearing the context ends the drag, because isDragging tests it.
			_draggingContext=null;
		}
		
	}

	public boolean isDragging() {
		return (_draggingContext!=null);
	}
	
	

	
	
	
	
}
