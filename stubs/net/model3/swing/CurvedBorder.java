/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

/**
 * A line border with rounded corners. Its insets are the line's thickness.
 */
public class CurvedBorder implements Border {

    private final Color _color;
    private final int _thickness;
    private final int _arc;

    public CurvedBorder(Color color, int thickness, int arc) {
        _color = color;
        _thickness = thickness;
        _arc = arc;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(_color);
        g2.setStroke(new BasicStroke(_thickness));
        float half = _thickness / 2f;
        g2.draw(new RoundRectangle2D.Float(x + half, y + half, width - _thickness, height - _thickness,
                _arc, _arc));
        g2.dispose();
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(_thickness, _thickness, _thickness, _thickness);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }
}
