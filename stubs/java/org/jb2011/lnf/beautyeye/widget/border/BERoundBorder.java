/*
 * Stand-in for the outside look and feel's rounded line border (no registry serves that
 * library): a rounded line of the given thickness, its insets that thickness on each side.
 */
package org.jb2011.lnf.beautyeye.widget.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * 圆角线边框
 */
public class BERoundBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;
	/** 圆角直径，与 BJButton 背景的圆角相同 */
	private static final int ARC = 5;
	private final Color color;
	private final int thickness;

	public BERoundBorder(Color color, int thickness) {
		this.color = color;
		this.thickness = thickness;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(color);
		g2d.setStroke(new BasicStroke(thickness));
		// 线条以路径为中心，向内收半个线宽，整条线落在组件内
		float half = thickness / 2f;
		g2d.draw(new RoundRectangle2D.Float(x + half, y + half, width - thickness, height - thickness, ARC, ARC));
		g2d.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = thickness;
		insets.left = thickness;
		insets.bottom = thickness;
		insets.right = thickness;
		return insets;
	}
}
