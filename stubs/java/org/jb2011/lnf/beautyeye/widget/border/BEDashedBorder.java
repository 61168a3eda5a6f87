/*
 * Stand-in for the outside look and feel's dashed border (no registry serves that library):
 * a 1 px dashed line on the chosen sides.
 */
package org.jb2011.lnf.beautyeye.widget.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * 虚线边框，只画选中的边
 */
public class BEDashedBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;
	private final Color color;
	private final boolean top;
	private final boolean left;
	private final boolean bottom;
	private final boolean right;

	public BEDashedBorder(Color color, boolean top, boolean left, boolean bottom, boolean right) {
		this.color = color;
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setColor(color);
		g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 3f, 3f }, 0f));
		int x2 = x + width - 1;
		int y2 = y + height - 1;
		if (top) {
			g2d.drawLine(x, y, x2, y);
		}
		if (left) {
			g2d.drawLine(x, y, x, y2);
		}
		if (bottom) {
			g2d.drawLine(x, y2, x2, y2);
		}
		if (right) {
			g2d.drawLine(x2, y, x2, y2);
		}
		g2d.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = top ? 1 : 0;
		insets.left = left ? 1 : 0;
		insets.bottom = bottom ? 1 : 0;
		insets.right = right ? 1 : 0;
		return insets;
	}
}
