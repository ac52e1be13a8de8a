/*
 * Tests that a FrameStateMarshaller taken from the injector and attached to a named frame saves
 * the frame's bounds, split divider location and table column widths when the window is closing. A
 * new frame of the same name attached later gets those values back. The configuration directory
 * comes from a system property set to a temporary directory, and state is read from uistate/<frame
 * name>.uistate inside it.
 */
package net.selnenix.swing.uistate;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import net.model3.guice.DependencyInjector;
import net.model3.guice.bootstrap.ConfigurationDirectory;

public class FrameStateMarshallerTest {

	JSplitPane _split;
	JTable _table;

	/**
	 * Builds the same named component tree on each call, so the second frame matches the state the
	 * first one saved.
	 */
	JFrame frame() {
		JFrame frame = new JFrame();
		frame.setName("orders");
		_table = new JTable(3, 2);
		_table.setName("table");
		// With auto-resize off, the table keeps a set column width instead of spreading it over
		// the other columns.
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_table), new JPanel());
		_split.setName("split");
		frame.add(_split);
		frame.setBounds(10, 10, 300, 200);
		DependencyInjector.getInstance(FrameStateMarshaller.class).attach(frame);
		return frame;
	}

	@Test
	public void boundsDividerAndColumnWidthsAreSavedOnCloseAndRestored() throws Exception {
		Path dir = Files.createTempDirectory("config");
		System.setProperty(ConfigurationDirectory.PROPERTY, dir.toString());
		// an unreadable state file is logged, and the window keeps its bounds
		Files.createDirectories(dir.resolve("uistate"));
		Files.writeString(dir.resolve("uistate/orders.uistate"), "<junk/>");
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = frame();
			assertEquals(new Rectangle(10, 10, 300, 200), frame.getBounds());
			// moved before it is shown: a late move notice from the X server cannot undo the move
			frame.setBounds(50, 60, 500, 400);
			frame.setVisible(true);
			_split.setDividerLocation(123);
			_table.getColumnModel().getColumn(1).setWidth(150);
			// A synthetic WINDOW_CLOSING event triggers the save; dispose alone is not relied on.
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			frame.dispose();

			frame = frame();
			assertEquals(new Rectangle(50, 60, 500, 400), frame.getBounds());
			assertEquals(123, _split.getDividerLocation());
			assertEquals(150, _table.getColumnModel().getColumn(1).getWidth());
		});
		// Clears the property so later tests do not use the temporary directory.
		System.clearProperty(ConfigurationDirectory.PROPERTY);
	}
}
