/*
 * Draws a frame around the current drop target on a component that covers the root layered pane
 * from its top layer. DragAndDropManager sets the rectangle, in layered pane coordinates, on each
 * move and removes the component when the drag ends.
 */
package net.selnenix.swing.dnd;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

public class DropTargetHighlighter extends JComponent {
	
	public enum HighlightingMode { Component,ComponentAndDirectDescendants,ComponentAndAllDescendants }

	private static final long serialVersionUID = -1597370652391410946L;

	Rectangle _dropTarget;
	JLayeredPane _parent;
	

	public DropTargetHighlighter(JLayeredPane parent) {
		this._parent = parent;
		parent.add(this);
		// Integer.MAX_VALUE puts it above every other layer, including the drag view.
		parent.setLayer(this, Integer.MAX_VALUE);
		setSize(parent.getSize());
		setLocation(0,0);
	}
	
	public void setDropTargetRectangle(Rectangle bounds) {
		
		this._dropTarget = bounds;
		repaint();
	}
	
	@Override
	public void paint(Graphics g) {
		if (_dropTarget!=null) {
			Color color=g.getColor();
			
			Color[] colors = { Color.white, Color.black, Color.cyan, Color.BLUE };
			Rectangle bounds=new Rectangle(_dropTarget);
			
			// Draws four nested one-pixel rectangles, each one pixel further out: white on the
			// target edge, then black, cyan and blue.
			for(int i=0; i< colors.length; i++) {
				drawOnePixelRect(g, bounds,colors[i],i);
			}
			
			g.setColor(color);
		}

		
	}
	public void drawOnePixelRect(Graphics g, Rectangle rect,Color color,int offset) {
		int x=rect.x-offset;
		int y=rect.y-offset;
		// For example, offset 2 on a 10x10 rectangle at (5,5) draws from (3,3) to (17,17).
		int w=rect.width+offset*2;
		int h=rect.height+offset*2;
		g.setColor(color);
		g.drawLine(x, y , x + w,y);
		g.drawLine(x, y , x, y + h);
		g.drawLine(x, y + h, x +w, y + h);
		g.drawLine(x + w, y, x +w, y + h);
	}
}
