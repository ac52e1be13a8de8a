package net.selnenix.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable that starts a drag export on the first drag after a press, ignores selection changes
 * while the mouse is dragging, and paints striped rows with a rollover highlight.
 */
public class DelegateTable extends JTable {
	private static final long serialVersionUID = -7608026671224637414L;
	private boolean isDragging;
	private MouseEvent pressEvent = null;
	private boolean canSelect = true;
	int _rollOverRowIndex = -1;
	Color _oddRowBackground;
	/**
	 * Only this stripe has a built-in color; _oddRowBackground stays null and so falls back to the
	 * table background.
	 */
	Color _evenRowBackground = new Color(232, 232, 232);
	Color _rolloverForeground;
	Color _rolloverBackground;
	boolean _showRollover = true;
	DefaultTableCellRenderer _defaultCellRenderer = new DefaultTableCellRenderer();

	public DelegateTable() {
		super();
	}

	public DelegateTable(TableModel dm) {
		super(dm);
	}

	public DelegateTable(TableModel dm, TableColumnModel cm) {
		super(dm, cm);
	}

	public DelegateTable(TableModel dm, TableColumnModel cm,
			ListSelectionModel sm) {
		super(dm, cm, sm);
	}

	/**
	 * The event is handled before super so that canSelect already matches this event when the
	 * default handlers call changeSelection.
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
		this.handleMouseEvent(e);
		super.processMouseMotionEvent(e);
	}

	/**
	 * Same order as processMouseMotionEvent: canSelect must be updated before the default mouse
	 * handling runs.
	 */
	protected void processMouseEvent(MouseEvent e) {
		this.handleMouseEvent(e);
		super.processMouseEvent(e);
	}

	private void handleMouseEvent(MouseEvent e) {
		// Only MOUSE_DRAGGED blocks selection, and every other mouse event unblocks it. Selection
		// requested during a drag is dropped, not deferred.
		canSelect = e.getID() != MouseEvent.MOUSE_DRAGGED;

		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			isDragging = false;
			// The press is kept because the export must start from the event that began the
			// gesture, not from a drag event.
			pressEvent = e;
		} else if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
			if (!isDragging) {
				if (pressEvent != null) {
					// Only the first drag event after a press exports, as COPY. Clearing
					// pressEvent stops later drag events of the same gesture from exporting again.
					getTransferHandler().exportAsDrag(this, pressEvent, TransferHandler.COPY);
				}
			}
			pressEvent = null;
			isDragging = true;
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
			isDragging = false;
		}
	}

	/**
	 * Mouse-driven selection reaches the model through here, so this guard is what blocks
	 * selecting rows while dragging.
	 */
	@Override
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
			boolean extend) {
		if (canSelect)
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}

	/**
	 * Sets the column selection interval to be selected.
	 * If the value of {@code canSelect} is {@code true}, sets the column 
	 * selection interval to be selected.
	 * @param index0 The beginning range to be selected.
	 * @param index1 The end range to be selected.
	 */
	@Override
	public void setColumnSelectionInterval(int index0, int index1) {
		if (canSelect)
			super.setColumnSelectionInterval(index0, index1);
	}

	@Override
	public void setRowSelectionInterval(int index0, int index1) {
		if (canSelect)
			super.setRowSelectionInterval(index0, index1);
	}

	/***
	 * Prepare a component that encompasses the intersection of the row and
	 * column indicated by the arguments.
	 * Returns the component, after its colors have been applied to it.
	 * <ul><li>If {@code row} is equal to {@code _rollOverRowIndex} and {@code _showRollover}
	 * is {@code true}, the colors from getRolloverForeground() and getRolloverBackground()
	 * are used.</li>
	 * <li>Otherwise, if the row is selected, the selection colors are used.</li>
	 * <li>Otherwise, rows with an odd index get getForeground() and getEvenRowBackground(),
	 * all other rows get getForeground() and getOddRowBackground().</li></ul>
	 * @param cellRenderer The TableCellRenderer to prepare the rendered component.
	 * Note: A {@code null} value is replaced by an instance of {@link javax.swing.
	 * table.DefaultTableCellRenderer DefaultTableCellRenderer}.
	 * @param row The row of the component.
	 * @param column The column of the component.
	 * @return The prepared component.
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer cellRenderer, int row,
			int column) {
		if (cellRenderer == null)
			cellRenderer = _defaultCellRenderer;
		Component c = super.prepareRenderer(cellRenderer, row, column);
		// Precedence is rollover, then selection, then stripes. With the default _rollOverRowIndex
		// of -1 no rendered row matches, so rollover stays off until an index is set.
		if (row == _rollOverRowIndex && _showRollover) {
			c.setForeground(this.getRolloverForeground());
			c.setBackground(this.getRolloverBackground());
		} else if (isRowSelected(row)) {
			c.setForeground(getSelectionForeground());
			c.setBackground(getSelectionBackground());
		} else {
			// The row is a view index, so the stripe pattern stays fixed when the view is sorted
			// or filtered.
			if ((row % 2) == 1) {
				// odd row
				c.setForeground(getForeground());
				c.setBackground(getEvenRowBackground());
			} else {
				c.setForeground(getForeground());
				c.setBackground(getOddRowBackground());
			}
		}

		return c;
	}

	/**
	 * Returns the index of the row where a mouse roll over event occurred.
	 * @return The roll over row.
	 */
	public int getRollOverRowIndex() {
		return _rollOverRowIndex;
	}

	/**
	 * Sets the index of the roll over row to {@code rowIndex}.
	 * @param rowIndex The roll over row.
	 */
	public void setRollOverRowIndex(int rowIndex) {
		// The index is not checked and nothing is repainted here; a new highlight appears only
		// after the table repaints.
		_rollOverRowIndex = rowIndex;
	}

	/**
	 * Sets the rollover background color to {@code color}
	 * @param color The background to be set.
	 */
	public void setRolloverBackground(Color color) {
		_rolloverBackground = color;
	}

	/**
	 * Sets the rollover foreground color to {@code color}
	 * @param color The foreground to be set.
	 */
	public void setRolloverForeground(Color color) {
		_rolloverForeground = color;
	}

	/**
	 * Gets the rollover foreground color.
	 * @return The set rollover foreground color or the selection foreground.
	 */
	public Color getRolloverForeground() {
		if (_rolloverForeground == null) {
			return this.getSelectionForeground();
		} else {
			return _rolloverForeground;
		}
	}

	/**
	 * Gets the rollover background color.
	 * @return The set rollover background color or the selection background.
	 */
	public Color getRolloverBackground() {
		if (_rolloverBackground == null) {
			return this.getSelectionBackground();
		} else {
			return _rolloverBackground;
		}
	}

	/**
	 * Returns value of the color of even row or the table background.
	 * @return The even row background color or the table background.
	 */
	public Color getEvenRowBackground() {
		if (_evenRowBackground == null) {
			return this.getBackground();
		} else {
			return _evenRowBackground;
		}
	}

	/**
	 * Sets the color of even row to {@code c}.
	 * @param c The color to be set.
	 */
	public void setEvenRowBackground(Color c) {
		_evenRowBackground = c;
	}

	/**
	 * Sets the color of odd row to {@code c}.
	 * @param c The color to be set.
	 */
	public void setOddRowBackground(Color c) {
		_oddRowBackground = c;
	}

	/**
	 * Gets the set odd row background color or the table background color.
	 * @return The set or the default color.
	 */
	public Color getOddRowBackground() {
		if (_oddRowBackground == null) {
			return this.getBackground();
		} else {
			return _oddRowBackground;
		}
	}

	/**
	 * Sets whether the rollover row is highlighted.
	 * @param isShown The boolean value to be set.
	 */
	public void setShowRollover(boolean isShown) {
		_showRollover = isShown;
	}
}
