/*
 * Makes an existing JTable able to start a move drag without the drag also changing the selection.
 * The constructor adds a MouseHandler as both mouse and mouse-motion listener, and it wraps the
 * row selection model and the column model's selection model in a ListSelectionModelWrapper. The
 * handler sets the shared canSelect flag to false on each drag event and back to true on press,
 * release, click, enter, exit and move. While that flag is false, the wrappers drop every call
 * that changes selection state and still answer queries. The first drag after a press starts the
 * transfer.
 */
package net.selnenix.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

public class DragAndDropTableDecorator {
	/**
	 * Shared by both inner classes. It starts true, so selection works before any mouse event
	 * arrives.
	 */
	boolean canSelect = true;
	class MouseHandler extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			canSelect = true;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			canSelect = true;
			isDragging = false;
			// The press is kept because the drag export needs the press as its starting gesture,
			// not the later drag event.
			pressEvent = e;
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			canSelect = true;
			isDragging = false;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			canSelect = true;
		}

		@Override
		public void mouseExited(MouseEvent e) {
			canSelect = true;
		}

		/**
		 * A wheel event leaves canSelect and the drag state unchanged.
		 */
		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			canSelect = false;
			// Only the first drag event after a press exports: it clears pressEvent and sets
			// isDragging, so later drags in the same gesture skip this block until the next press.
			if (!isDragging) {
				if (pressEvent != null) {
					// TransferHandler.MOVE is requested, so the table's transfer handler decides
					// what a completed move does to the source.
					_table.getTransferHandler().exportAsDrag(_table, pressEvent,
							TransferHandler.MOVE);
				}
			}
			pressEvent = null;
			isDragging = true;
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			canSelect = true;
		}
	}

	/**
	 * Forwards to the wrapped model. Methods that change indexes, anchor, lead, mode, the
	 * adjusting flag or listeners run only while canSelect is true. All getters always forward.
	 */
	class ListSelectionModelWrapper implements ListSelectionModel {

		ListSelectionModel _listSelectionModel;

		private ListSelectionModelWrapper(ListSelectionModel lsm) {
			_listSelectionModel = lsm;
		}

		@Override
		public void addListSelectionListener(ListSelectionListener lsl) {
			// Registering a listener is gated like a mutation, so a listener added while a drag is
			// in progress is not registered.
			if (canSelect) {
				this._listSelectionModel.addListSelectionListener(lsl);
			}

		}

		@Override
		public void addSelectionInterval(int index0, int index1) {
			if (canSelect) {
				this._listSelectionModel.addSelectionInterval(index0, index1);
			}

		}

		@Override
		public void clearSelection() {
			if (canSelect) {
				this._listSelectionModel.clearSelection();
			}

		}

		@Override
		public int getAnchorSelectionIndex() {
			return this._listSelectionModel.getAnchorSelectionIndex();
		}

		@Override
		public int getLeadSelectionIndex() {
			return this._listSelectionModel.getLeadSelectionIndex();
		}

		@Override
		public int getMaxSelectionIndex() {
			return this._listSelectionModel.getMaxSelectionIndex();
		}

		@Override
		public int getMinSelectionIndex() {
			return this._listSelectionModel.getMinSelectionIndex();
		}

		@Override
		public int getSelectionMode() {
			return this._listSelectionModel.getSelectionMode();
		}

		@Override
		public boolean getValueIsAdjusting() {
			return this._listSelectionModel.getValueIsAdjusting();
		}

		@Override
		public void insertIndexInterval(int index, int length, boolean before) {
			// Index insertions from model changes are dropped during a drag too, so the wrapped
			// model keeps its old indexes for such a change.
			if (canSelect) {
				this._listSelectionModel.insertIndexInterval(index, length, before);
			}

		}

		@Override
		public boolean isSelectedIndex(int index) {
			return this._listSelectionModel.isSelectedIndex(index);
		}

		@Override
		public boolean isSelectionEmpty() {
			return this._listSelectionModel.isSelectionEmpty();
		}

		@Override
		public void removeIndexInterval(int index0, int index1) {
			if (canSelect) {
				this._listSelectionModel.removeIndexInterval(index0, index1);
			}
		}

		@Override
		public void removeListSelectionListener(ListSelectionListener lsl) {
			if (canSelect) {
				this._listSelectionModel.removeListSelectionListener(lsl);
			}

		}

		@Override
		public void removeSelectionInterval(int index0, int index1) {
			if (canSelect) {
				this._listSelectionModel.removeSelectionInterval(index0, index1);
			}
		}

		@Override
		public void setAnchorSelectionIndex(int index) {
			if (canSelect) {
				this._listSelectionModel.setAnchorSelectionIndex(index);
			}
		}

		@Override
		public void setLeadSelectionIndex(int index) {
			if (canSelect) {
				this._listSelectionModel.setLeadSelectionIndex(index);
			}
		}

		@Override
		public void setSelectionInterval(int index0, int index1) {
			if (canSelect) {
				this._listSelectionModel.setSelectionInterval(index0, index1);
			}

		}

		@Override
		public void setSelectionMode(int selectionMode) {
			if (canSelect) {
				this._listSelectionModel.setSelectionMode(selectionMode);
			}
		}

		@Override
		public void setValueIsAdjusting(boolean valueIsAdjusting) {
			if (canSelect) {
				this._listSelectionModel.setValueIsAdjusting(valueIsAdjusting);
			}

		}
	}

	JTable _table;
	boolean isDragging;
	MouseEvent pressEvent = null;

	public DragAndDropTableDecorator(JTable table) {
		this._table = table;
		MouseHandler mouseHandler = new MouseHandler();
		this._table.addMouseListener(mouseHandler);
		this._table.addMouseMotionListener(mouseHandler);

		ListSelectionModel selectionModel = _table.getSelectionModel();
		// Only the selection models present at this point are wrapped. A selection model or column
		// model set on the table later is used unwrapped.
		_table.setSelectionModel(new ListSelectionModelWrapper(selectionModel));

		TableColumnModel columnModel = _table.getColumnModel();
		ListSelectionModel columnSelectionModel = columnModel.getSelectionModel();
		columnModel.setSelectionModel(new ListSelectionModelWrapper(columnSelectionModel));
	}

}
