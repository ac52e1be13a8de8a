package net.selnenix.swing;

import static java.awt.event.MouseEvent.*;
import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.util.*;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;

import net.model3.chrono.TimeOnly;
import net.model3.chrono.TimeRange;
import net.model3.lang.TimeDuration;

import org.junit.After;
import org.junit.Test;

public class TimeRangeWidgetTest {

    JFrame _frame;

    @After
    public void close() throws Exception {
        run(() -> { if (_frame != null) _frame.dispose(); });
    }

    static List<TimeRange> ranges(String... times) {
        List<TimeRange> ranges = new ArrayList<>();
        for (int i = 0; i < times.length; i += 2) {
            ranges.add(new TimeRange(new TimeOnly(times[i]), new TimeOnly(times[i + 1])));
        }
        return ranges;
    }

    /** The pixel of the grid label. */
    static int x(TimeRangeWidget w, String label) {
        for (Map.Entry<Integer, String> e : w.positionToTime.entrySet()) {
            if (e.getValue().equals(label)) {
                return e.getKey();
            }
        }
        throw new AssertionError(label);
    }

    /** Presses a marker just off its centre and lets go without dragging. */
    static void pressAndRelease(TimeRangeWidget w, String label) throws Exception {
        run(() -> {
            mouse(w, MOUSE_PRESSED, x(w, label) + 1, 50, BUTTON1);
            mouse(w, MOUSE_RELEASED, x(w, label) + 1, 50, BUTTON1);
        });
    }

    void show(TimeRangeWidget w) throws Exception {
        run(() -> {
            w.setPreferredSize(new Dimension(460, 100));
            _frame = frame(w);
        });
        waitFor(() -> w.mapIsInitialized);
    }

    @Test
    public void rangesAreSetThenResizedAddedAndReadOnTheDayLine() throws Exception {
        AtomicInteger changes = new AtomicInteger();
        TimeRangeWidget w = edt(() -> new TimeRangeWidget(e -> changes.incrementAndGet()));
        // as TimeRangeEditor does: set, then read back, before the widget has a size
        List<TimeRange> value = ranges("9:00am", "10:30am", "12:30pm", "1:15pm");
        assertEquals(value, edt(() -> { w.setValue(value); return w.getValue(); }));
        show(w);
        assertEquals(value, edt(w::getValue));
        // drag the end of the first range to 11:00am, releasing off the grid
        run(() -> {
            mouse(w, MOUSE_PRESSED, x(w, "10:30am"), 50, BUTTON1);
            mouse(w, MOUSE_DRAGGED, x(w, "11:00am") + 2, 50, BUTTON1);
            w.paintImmediately(w.getVisibleRect());
            mouse(w, MOUSE_RELEASED, x(w, "11:00am") + 2, 50, BUTTON1);
        });
        waitFor(() -> changes.get() == 1);
        // released on a grid point after the drag was drawn, the listeners are told at once too
        run(() -> {
            mouse(w, MOUSE_PRESSED, x(w, "11:00am"), 50, BUTTON1);
            mouse(w, MOUSE_DRAGGED, x(w, "11:30am"), 50, BUTTON1);
        });
        run(() -> mouse(w, MOUSE_RELEASED, x(w, "11:30am"), 50, BUTTON1));
        waitFor(() -> changes.get() == 2);
        // pressing a marker of the other range, or a connector, leaves the ranges as they are
        pressAndRelease(w, "12:30pm");
        waitFor(() -> changes.get() == 3);
        run(() -> {
            click(w, x(w, "10:00am"), 50);
            w.paintImmediately(w.getVisibleRect());
        });
        pressAndRelease(w, "1:15pm");
        waitFor(() -> changes.get() == 4);
        assertEquals(ranges("9:00am", "11:30am", "12:30pm", "1:15pm"), edt(w::getValue));
        // a press far from the line adds nothing; a click on the line adds a range
        run(() -> {
            click(w, x(w, "4:00pm"), 5);
            click(w, x(w, "4:00pm"), 50);
        });
        waitFor(() -> changes.get() == 5);
        assertEquals(ranges("9:00am", "11:30am", "12:30pm", "1:15pm", "4:00pm", "4:30pm"), edt(w::getValue));
        // a click past the middle of two keys, and one at the right end of the line, add ranges
        // whose markers do not overlap, so they stay after the next paint
        for (String label : new String[] {"5:00pm", "8:00pm"}) {
            run(() -> {
                click(w, x(w, label) + 5, 50);
                w.paintImmediately(w.getVisibleRect());
                w.paintImmediately(w.getVisibleRect());
            });
        }
        assertEquals(7, changes.get());
        assertEquals(ranges("9:00am", "11:30am", "12:30pm", "1:15pm", "4:00pm", "4:30pm", "5:15pm", "5:45pm",
                "7:30pm", "8:00pm"), edt(w::getValue));
    }

    @Test
    public void rangesSetAfterLayoutBeforeTheFirstPaintAreKept() throws Exception {
        TimeRangeWidget w = edt(TimeRangeWidget::new);
        List<TimeRange> value = ranges("9:00am", "10:30am");
        assertEquals(value, edt(() -> {
            w.setPreferredSize(new Dimension(460, 100));
            _frame = frame(w);
            w.setValue(value);
            return w.getValue();
        }));
        waitFor(() -> w.mapIsInitialized);
        assertEquals(value, edt(w::getValue));
    }

    @Test
    public void timesMatchTheGridLabelsAndOffGridTimesAreDropped() throws Exception {
        TimeRangeWidget w = edt(() -> new TimeRangeWidget(ranges("12:00am", "2:00am").get(0), new TimeDuration("5 minutes")));
        run(() -> w.setValue(ranges("1:00am", "1:30am", "1:40am", "1:47am")));
        show(w);
        run(() -> w.paintImmediately(w.getVisibleRect()));
        assertEquals(ranges("1:00am", "1:30am"), edt(w::getValue));
        List<TimeRange> value = ranges("12:05am", "12:35am", "1:07am", "1:30am");
        assertEquals(value.subList(0, 1), edt(() -> { w.setValue(value); return w.getValue(); }));
    }
}
