/*
 * Check box with the same preset palettes and chaining setters as the button, plus an optional
 * stretched background image behind centred text. Choosing a preset applies only the text colour
 * at once. The background follows the palette only through the mouse listener, which reads colors
 * on each event, so a preset change shows on the next hover or press.
 */
package org.jb2011.lnf.beautyeye.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

/**
 * 新定制复选框，配合按钮分组器进行使用
 */
@SuppressWarnings({ "all" })
public class BJCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;
	// 控件颜色
	public Color[] colors;
	// 背景图片
	public BufferedImage image;

	public BJCheckBox(String text) {
		super(text);
		initCheckBox();
	}

	public BJCheckBox(ImageIcon icon, String text) {
		super(text, icon);
		initCheckBox();
	}

	private void initCheckBox() {
		// Non-opaque, so the look and feel does not fill the background rectangle.
		this.setOpaque(false);
		// 普通
		colors = ComponentConst.NORMAL;
		setForeground(colors[3]);// 前景文字颜色
		this.setBackground(colors[0]);// 背景
		// Index 0 is normal, 1 is hover and 2 is pressed, the same palette order that BJButton
		// uses.
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				setBackground(colors[0]);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				setBackground(colors[2]);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				setBackground(colors[0]);
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				setBackground(colors[1]);
			}
		});
		this.setSize(890, 28);
	}

	/**
	 * 设置提示控件文本
	 */
	public void setPromptText(String text) {
		setToolTipText("<html><p><font face = \"微软雅黑\" size = \"3\" >" + text + "</font></p></html>");
	}

	public BJCheckBox normal() {
		colors = ComponentConst.NORMAL;
		this.setForeground(colors[3]);
		return this;
	}

	public BJCheckBox primary() {
		colors = ComponentConst.PRIMARY;
		this.setForeground(colors[3]);
		return this;
	}

	public BJCheckBox succeed() {
		colors = ComponentConst.SUCCEED;
		this.setForeground(colors[3]);
		return this;
	}

	public BJCheckBox cursor(Cursor cursor) {
		this.setCursor(cursor);
		return this;
	}

	public BJCheckBox warn() {
		colors = ComponentConst.WARN;
		this.setForeground(colors[3]);
		return this;
	}

	public BJCheckBox error() {
		colors = ComponentConst.ERROR;
		this.setForeground(colors[3]);
		return this;
	}

	public BJCheckBox purple() {
		colors = ComponentConst.PURPLE;
		this.setForeground(colors[3]);
		return this;
	}

	public BJCheckBox bounds(int x, int y, int width, int height) {
		this.setBounds(x, y, width, height);
		return this;
	}

	public BJCheckBox font(Font font) {
		this.setFont(font);
		return this;
	}

	public BJCheckBox text(String text) {
		this.setText(text);
		return this;
	}

	public BJCheckBox location(int x, int y) {
		this.setLocation(x, y);
		return this;
	}

	public BJCheckBox horizontalAlignment(int alignment) {
		this.setHorizontalAlignment(alignment);
		return this;
	}

	public BJCheckBox size(int width, int height) {
		this.setSize(width, height);
		return this;
	}

	public BJCheckBox foreGround(Color color) {
		this.setForeground(color);
		return this;
	}

	public BJCheckBox backGround(Color color) {
		this.setBackground(color);
		return this;
	}

	public BJCheckBox fontSize(int size) {
		this.setFontSize(size);
		return this;
	}

	public void setFontSize(int size) {
		this.setFont(new Font(getFont().getName(), Font.PLAIN, size));
	}

	public BJCheckBox bold() {
		this.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The default check box is drawn first; an image then covers it and the text is drawn
		// again on top.
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), this);
			String text = getText();
			Dimension dimension = ToolGUI.getSize(this, text);
			// Centres the measured text and clamps at zero: a width of 80 with text 100 wide gives
			// -10, so drawing starts at 0 and the overflow is cut on the right only.
			int x = (int) ((this.getWidth() - dimension.getWidth()) / 2);
			if (x < 0) {
				x = 0;
			}
			int y = (int) ((this.getHeight() - dimension.getHeight()) / 2);
			if (y < 0) {
				y = 0;
			}
			// y is the top of the text box, so adding the ascent gives the baseline.
			g.drawString(getText(), x, y + getFontMetrics(getFont()).getAscent());
		}
	}

}
