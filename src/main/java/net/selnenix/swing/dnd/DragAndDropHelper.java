package net.selnenix.swing.dnd;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;

public class DragAndDropHelper {


	public DragAndDropHelper() {
	}
	
	/**
	 * gets the {@link Rectangle}  beginning at the first column and ending at last column
	 * @param table 
	 * @param row the row index
	 * @return the row's bounds, or null for a negative row
	 */
	public static Rectangle getRowRect(JTable table, int row){
		if(row<0) 
			return null;
		
		// includeSpacing true makes the union cover the gaps between cells as well.
		Rectangle rect=table.getCellRect(row, 0, true);
		for(int col=1; col<table.getColumnCount();col++){
			rect.add(table.getCellRect(row, col, true));
		}
		return rect;
	}

	/**
	 * Component-wise difference: for example, (10,20) minus (3,5) gives (7,15).
	 */
	public static Point subtract(Point a, Point b) {
		return new Point(a.x-b.x, a.y-b.y);
	}

}
