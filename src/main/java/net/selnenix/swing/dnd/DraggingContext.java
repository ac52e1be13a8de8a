package net.selnenix.swing.dnd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * State of one drag: the source, the grab offset, the painted area of the source and the floating
 * drag view.
 */
public class DraggingContext {

	
	DragInitiator _dragInitiator;
	MouseEvent _sourceEvent;
	DragAndDropManager _dragAndDropManager;
	Component _source;
	Component _dragView;
	Object _bean;
	Point _dragOffset;
	Rectangle _sourceBounds;
	Container _dragLayer;
	
	
	/**
	 * @return the dragInitiator
	 */
	public DragInitiator getDragInitiator() {
		return _dragInitiator;
	}
	
	/**
	 * @param dragInitiator the dragInitiator to set
	 */
	public void setDragInitiator(DragInitiator dragInitiator) {
		this._dragInitiator = dragInitiator;
	}
	
	/**
	 * @return the dragAndDropManager
	 */
	public DragAndDropManager getDragAndDropManager() {
		return _dragAndDropManager;
	}
	
	/**
	 * @param dragAndDropManager the dragAndDropManager to set
	 */
	public void setDragAndDropManager(DragAndDropManager dragAndDropManager) {
		this._dragAndDropManager = dragAndDropManager;
	}
	
	/**
	 * @return the source
	 */
	public Component getSource() {
		return _source;
	}
	
	/**
	 * @param source the source to set
	 */
	public void setSource(Component source) {
		this._source = source;
		// By default the bounds cover the whole source, in its own coordinates.
		_sourceBounds=new Rectangle(0,0,_source.getWidth(),_source.getHeight());
		// The source must be inside a JRootPane; drop targets are searched in that root pane's
		// content pane.
		_dragLayer=SwingUtilities.getRootPane(_source).getContentPane();
		
	}
	
	/**
	 * @return the sourceEvent
	 */
	public MouseEvent getSourceEvent() {
		return _sourceEvent;
	}
	
	/**
	 * @param sourceEvent the sourceEvent to set
	 */
	public void setSourceEvent(MouseEvent sourceEvent) {
		this._sourceEvent = sourceEvent;
		// setSource must run first, because the offset below reads getSource.
		setSource(sourceEvent.getComponent());
		// Press point within the source. A press at screen (110,210) on a source at (100,200)
		// gives (10,10).
		_dragOffset=DragAndDropHelper.subtract(sourceEvent.getLocationOnScreen(), getSource().getLocationOnScreen());
	}
	
	/**
	 * @return the bean
	 */
	public Object getBean() {
		return _bean;
	}
	
	/**
	 * @param bean the bean to set
	 */
	public void setBean(Object bean) {
		this._bean = bean;
	}
	
	/**
	 * @return the dragOffset
	 */
	public Point getDragOffset() {
		return _dragOffset;
	}
	
	/**
	 * @param dragOffset the dragOffset to set
	 */
	public void setDragOffset(Point dragOffset) {
		this._dragOffset = dragOffset;
	}
	
	/**
	 * @return the sourceBounds
	 */
	public Rectangle getSourceBounds() {
		return _sourceBounds;
	}
	
	/**
	 * @param sourceBounds the sourceBounds to set
	 */
	public void setSourceBounds(Rectangle sourceBounds) {
		this._sourceBounds = sourceBounds;
		// Needs setSourceEvent first, since _dragOffset is shifted in place relative to the
		// bounds' corner. Each call subtracts again.
		_dragOffset.x-=_sourceBounds.x;
		_dragOffset.y-=_sourceBounds.y;
	}
	
	/**
	 * @return the dragView
	 */
	public Component getDragView() {
		return _dragView;
	}
	
	/**
	 * @param dragView the dragView to set
	 */
	public void setDragView(Component dragView) {
		this._dragView = dragView;
		// Adding the view here shows it; endDrag removes it.
		getRootLayeredPane().add(dragView);
		getRootLayeredPane().setLayer(dragView, JLayeredPane.DRAG_LAYER.intValue());
	}
	
	/**
	 * @return the dragLayer
	 */
	public Container getDragLayer() {
		return _dragLayer;
	}

	
	/**
	 * @param dragLayer the dragLayer to set
	 */
	public void setDragLayer(Container dragLayer) {
		this._dragLayer = dragLayer;
	}

	public JLayeredPane getRootLayeredPane() {
		return getRootPane().getLayeredPane();
	}

	public JRootPane getRootPane() {
		// Found through the drag layer, which stays in the window when a drop removes the source.
		return SwingUtilities.getRootPane(getDragLayer());
	}

	public void endDrag() {
		
		getRootLayeredPane().remove(_dragView);
		// Repaint clears the area the view covered.
		getRootLayeredPane().repaint();
	}
	
	
	
	
}
