/*
 * Tests SwixEngine, which renders XML markup into Swing components. Tag attributes set the layout,
 * the comma-separated style classes, the text and the layout constraints. A ref tag makes the
 * controller's field of that name the rendered root, and ids are recorded for find. DefaultFactory
 * is checked too: it picks a constructor by its argument types and a setter by property name.
 * Components are created on the event thread through onEdt.
 */
package net.selnenix.swix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.StringReader;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.alnetec.DefaultFactory;
import org.junit.Test;

import css.component.ComponentWrapper;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.M3Panel;

public class SwixEngineTest {

    static class Controller {
        /**
         * The ref tag's name matches this private field, and its panel becomes the root that holds
         * the rendered button.
         */
        private final JPanel _panel = new JPanel();
    }

    @Test
    public void rendersProjectPanelWithLayoutStylesAndConstraints() throws Throwable {
        M3Panel panel = onEdt(() -> (M3Panel) new SwixEngine().render(new StringReader(
                "<m3panel layout=\"m3layout\" style=\"main, big\">"
                + "<button text=\"hi\" constraints=\"wrap\" style=\"x\"/></m3panel>")));
        JButton button = (JButton) panel.getComponent(0);
        assertSame(M3Layout.class, panel.getLayout().getClass());
        // "main, big" is split at the comma and trimmed into two classes.
        assertEquals(Set.of("main", "big"), ComponentWrapper.get(panel).getStyleClasses());
        assertEquals("hi", button.getText());
        assertEquals(Set.of("x"), ComponentWrapper.get(button).getStyleClasses());
        // The button's constraints attribute is what M3Layout stores for it.
        assertEquals("wrap", panel.getLayout().getComponentConstraint(button));
    }

    @Test
    public void refTagFillsTheControllersFieldAndIdsAreRecorded() throws Throwable {
        Controller controller = onEdt(Controller::new);
        SwixEngine engine = new SwixEngine(controller);
        JPanel root = onEdt(() -> (JPanel) engine.render(new StringReader(
                "<ref name=\"_panel\"><button id=\"ok\" text=\"x\"/></ref>")));
        assertSame(controller._panel, root);
        assertSame(root.getComponent(0), engine.find("ok"));
    }

    @Test
    public void defaultFactoryFindsSettersAndFittingConstructor() throws Throwable {
        DefaultFactory factory = new DefaultFactory(JButton.class);
        JButton button = onEdt(() -> (JButton) factory.newInstance(null, new Object[] { "a" }));
        assertEquals("a", button.getText());
        // guessSetter("text") resolves to setText, so "b" replaces "a".
        factory.guessSetter("text").set(button, "b");
        assertEquals("b", button.getText());
        try {
            // JButton has no constructor that takes an Integer, so an IllegalArgumentException is
            // expected.
            factory.newInstance(null, new Object[] { 1 });
            throw new AssertionError("no JButton constructor takes an Integer");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static <T> T onEdt(Callable<T> job) throws Throwable {
        // FutureTask keeps whatever the job throws, so it can be rethrown on the test thread.
        FutureTask<T> task = new FutureTask<T>(job);
        SwingUtilities.invokeAndWait(task);
        try {
            return task.get();
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException so callers see the job's own exception or assertion
            // error.
            throw e.getCause();
        }
    }
}
