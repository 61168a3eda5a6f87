/*
 * Paints a fading shadow border as size nested one-pixel rectangles in the component's colour, and
 * reserves size pixels on every side so content stays inside the rings. The alpha is computed from
 * opacity, so opacity must lie between 0 and 1, or the Color constructor rejects the alpha.
 */
package com.renrifen.craky.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * 阴影边框：size 圈逐渐变淡的线，最里一圈的不透明度为 opacity，向外递减。
 */
public class ShadowBorder extends AbstractBorder {

	private static final long serialVersionUID = -1693408453722539087L;

	private int size;

	private Color color;

	private float opacity;

	private ShadowBorder(int size, Color color, float opacity) {
		this.size = size;
		this.color = color;
		this.opacity = opacity;
	}

	public static ShadowBorder newInstance(int size, Color color, float opacity) {
		return new ShadowBorder(size, color, opacity);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Draws on a copy of the graphics, so the colour set for each ring does not leak into
		// later painting; the copy is disposed once the rings are done.
		Graphics g2 = g.create();
		for (int i = 0; i < size; i++) {
			// ring i counts from the outside: with size 4 and opacity 0.2 the rings get 0.05, 0.1,
			// 0.15 and 0.2
			int alpha = Math.round(255 * opacity * (i + 1) / size);
			g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
			// Ring i is inset i pixels on each side. drawRect covers width plus one pixels, so the
			// minus one keeps the outer ring inside the component.
			g2.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
		}
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// The insets equal the ring count, so a child or text is laid out clear of every ring.
		insets.set(size, size, size, size);
		return insets;
	}
}
