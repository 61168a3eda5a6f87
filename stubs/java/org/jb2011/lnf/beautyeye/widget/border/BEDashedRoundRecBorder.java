/*
 * Stand-in for the outside look and feel's dashed rounded-rectangle border (no registry serves
 * that library): a 1 px dashed rounded rectangle with a 3 px inset on each side.
 */
package org.jb2011.lnf.beautyeye.widget.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * 虚线圆角矩形边框
 */
public class BEDashedRoundRecBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;
	/** 默认内边距 */
	private static final int PAD = 3;
	/** 圆角直径 */
	private static final int ARC = 8;
	private final Color color;
	/**
	 * 上内边距。大于默认值时，多出的部分留在虚线上方（BJGroupPanel 设为 13，给标题留位置，虚线从标题中间穿过）
	 */
	public int top = PAD;

	public BEDashedRoundRecBorder(Color color) {
		this.color = color;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(color);
		g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, new float[] { 3f, 3f }, 0f));
		int lineY = y + Math.max(0, top - PAD);
		g2d.drawRoundRect(x, lineY, width - 1, y + height - 1 - lineY, ARC, ARC);
		g2d.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = top;
		insets.left = PAD;
		insets.bottom = PAD;
		insets.right = PAD;
		return insets;
	}
}
