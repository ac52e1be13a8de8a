/*
 * Exercises the drag and drop manager with a JTable as the drag source and a JPanel as the drop
 * target, sending synthetic mouse events to the table on the event thread. The drag initiator
 * swaps the table's selection model for a wrapper and restores it on completion, and drop handlers
 * record what arrives. A second test checks the logging selection wrapper and the row rectangle
 * helper on their own.
 */
package net.selnenix.swing.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class DragAndDropTest {

	static void mouse(Component c, int id, Point p) {
		// Every event is a left-button event, delivered synchronously to c's listeners by
		// dispatchEvent.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
	}

	/** Presses on a table row, drags to the target's centre and releases there. */
	static void drag(JTable table, int row, Component target) {
		// The press lands 20 px right of and 3 px below the row's top-left corner, which puts it
		// inside the row.
		Point start = DragAndDropHelper.getRowRect(table, row).getLocation();
		start.translate(20, 3);
		// The target's centre is converted into table coordinates because every event, including
		// the release, is sent to the table.
		Point over = SwingUtilities.convertPoint(target, target.getWidth() / 2, target.getHeight() / 2, table);
		mouse(table, MouseEvent.MOUSE_PRESSED, start);
		// The first drag event stays at the press point; the next one moves over the target.
		mouse(table, MouseEvent.MOUSE_DRAGGED, start);
		mouse(table, MouseEvent.MOUSE_DRAGGED, over);
		mouse(table, MouseEvent.MOUSE_RELEASED, over);
	}

	@Test
	public void tableRowIsDraggedOntoAPanelAndDropped() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			JTable table = new JTable(new Object[][] { { "a", 1 }, { "b", 2 }, { "c", 3 } }, new Object[] { "name", "n" });
			JPanel target = new JPanel();
			target.setPreferredSize(new Dimension(100, 80));
			JPanel content = new JPanel();
			content.add(table);
			content.add(target);
			frame.setContentPane(content);
			frame.pack();
			frame.setVisible(true);
			// Number of layered pane children before any drag, compared after each drag to show
			// nothing is left behind.
			int layers = frame.getLayeredPane().getComponentCount();

			List<Object> drops = new ArrayList<>();
			List<Boolean> completions = new ArrayList<>();
			DragAndDropManager manager = new DragAndDropManager();
			manager.registerDragInitiator(table, new DragInitiator() {
				@Override
				public boolean startDrag(DraggingContext context, MouseEvent event) {
					// The row under the press becomes the dragged bean and the source bounds.
					int row = table.rowAtPoint(event.getPoint());
					context.setBean(table.getValueAt(row, 0));
					context.setSourceBounds(DragAndDropHelper.getRowRect(table, row));
					// The wrapper installed here is what dragCompleted casts back to and unwraps,
					// so completion depends on this swap having happened.
					table.setSelectionModel(new BlockSelectingListSelectionModelWrapper(table.getSelectionModel()));
					return true;
				}

				@Override
				public void dragCompleted(DraggingContext context, boolean successfulDrop) {
					table.setSelectionModel(((ListSelectionModelWrapper) table.getSelectionModel()).getDelegate());
					completions.add(successfulDrop);
				}
			});
			manager.registerDropHandler(target, new DropHandler() {
				@Override
				public boolean doDrop(DraggingContext context, MouseEvent event) {
					drops.add(context.getBean());
					// The drag view is one row tall and as wide as the table.
					assertEquals(new Dimension(table.getWidth(), table.getRowHeight()), context.getDragView().getSize());
					// The highlighter's target rectangle is the panel's bounds expressed in
					// layered pane coordinates.
					assertEquals(SwingUtilities.convertRectangle(content, target.getBounds(), frame.getLayeredPane()),
							manager._dropTargetHighlighter._dropTarget);
					return true;
				}
			});

			// released where no handler is registered: the drag completes unsuccessfully
			drag(table, 0, table);
			drag(table, 1, target);
			assertEquals(List.of("b"), drops);
			assertEquals(List.of(false, true), completions);
			assertEquals(1, table.getSelectedRow());
			assertFalse(manager.isDragging());
			assertEquals(layers, frame.getLayeredPane().getComponentCount());
			// a bin: the drop takes the dragged table out of the window
			manager.registerDropHandler(target, new DropHandler() {
				@Override
				public boolean doDrop(DraggingContext context, MouseEvent event) {
					content.remove(table);
					return true;
				}
			});
			drag(table, 2, target);
			assertFalse(manager.isDragging());
			assertEquals(layers, frame.getLayeredPane().getComponentCount());
			frame.dispose();
		});
	}

	@Test
	public void loggingWrapperForwardsAndNoRowHasNoRect() {
		ListSelectionModel delegate = new DefaultListSelectionModel();
		// Writes go through the wrapper to the delegate, and reads through the wrapper return the
		// same state.
		ListSelectionModel logging = ListSelectionModelWrapper.createLoggingModelWrapper(delegate);
		logging.setSelectionInterval(2, 5);
		assertEquals(2, delegate.getMinSelectionIndex());
		assertEquals(5, delegate.getMaxSelectionIndex());
		assertTrue(logging.isSelectedIndex(3));
		// A row index of -1 has no rectangle, so null is returned.
		assertNull(DragAndDropHelper.getRowRect(new JTable(2, 2), -1));
	}
}
