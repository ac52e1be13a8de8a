package net.selnenix.swing.popup;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.model3.logging.Log;
import net.model3.logging.LogHelper;

/**
 * a special panel that can be used as the component of a JLayeredPane to spy on the mouse activity. mouse events will
 * be cast to the applications components
 */
public class MouseSpyPanel extends JComponent {
	private static final long serialVersionUID = 6335852483427668102L;

	private static final Log logger = LogHelper.getLog(MouseSpyPanel.class);

	private boolean traceMouse = false;

	public MouseSpyPanel() {
		this(false);
	}

	public MouseSpyPanel(boolean traceMouseEvents) {
		// the next two empty adapters need to be present, otherwise mouse events are never delivered
		addMouseListener(new MouseAdapter() { // empty
		});
		addMouseMotionListener(new MouseAdapter() { // empty
		});
		this.traceMouse = traceMouseEvents;
	}

	@Override
	protected void processEvent(AWTEvent e) {
		// Every mouse event is redirected here, so this component's own mouse listeners never see
		// them. Other events are processed normally.
		if (e instanceof MouseEvent)
			redispatchMouseEvent((MouseEvent) e);
		else
			super.processEvent(e);
	}

	protected void spiedMouseEvent(MouseEvent e) {
		// overridden in anonymous inner classes
	}

	private void redispatchMouseEvent(MouseEvent event) {
		if (traceMouse && event.getID() == MouseEvent.MOUSE_MOVED) {
			logger.debug("{} | {}", event.getLocationOnScreen(), event.getPoint());
		}
		JRootPane rootPane = SwingUtilities.getRootPane(this);
		Point locationOnScreen = event.getLocationOnScreen();

		// The hook runs before the event is forwarded. AbstractPopup closes the popup here, so the
		// popup layers are gone before the target receives the event.
		spiedMouseEvent(event);

		// Hidden so that getDeepestComponentAt finds the component beneath rather than this panel.
		// The finally block shows it again even if dispatch throws.
		setVisible(false);
		try {
			Component component = SwingUtilities.getDeepestComponentAt(rootPane, locationOnScreen.x - rootPane.getLocationOnScreen().x,
					locationOnScreen.y - rootPane.getLocationOnScreen().y);
			// component is null if the location is outside the root pane
			if (component != null) {
				Point componentLocation = new Point();
				// Screen point to target coordinates: a screen point (400, 200) over a component
				// at (350, 180) gives (50, 20).
				componentLocation.x = locationOnScreen.x - component.getLocationOnScreen().x;
				componentLocation.y = locationOnScreen.y - component.getLocationOnScreen().y;

				component.dispatchEvent(new MouseEvent(component, event.getID(), event.getWhen(), event.getModifiers(), componentLocation.x,
						componentLocation.y, event.getClickCount(), event.isPopupTrigger()));

			}
		} finally {
			setVisible(true);
		}

	}

	// BELOW IS SAMPLE CODE -----------------------------------------------------------------------------

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		JPanel p = new JPanel();
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(p);

		p.add(new JButton("hello"));
		JTextField ta = new JTextField(15);
		p.add(ta);

		ta.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent event) {
				System.out.println(event);
			}
		});
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();

		MouseSpyPanel spyPanel = new MouseSpyPanel();
		frame.getLayeredPane().add(spyPanel, JLayeredPane.DRAG_LAYER);
		// Oversized bounds so the spy covers the whole frame whatever its size.
		spyPanel.setBounds(0, 0, 2000, 2000);

		frame.setVisible(true);
	}
}
