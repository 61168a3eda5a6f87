/*
 * Extends JLabel with chainable setters, colour presets and one click listener fed from mouse
 * clicks. Every constructor goes through the one that sets icon and text, applies default colours
 * and an 890 by 28 size, and attaches the click handler. paintComponent1 draws either the image
 * field stretched over the label or a rounded background with centred text.
 */
package org.jb2011.lnf.beautyeye.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import sun.font.FontDesignMetrics;

/**
 * 自定义JLable 标签元素
 */
public class BJLabel extends JLabel {

	private static final long serialVersionUID = 1L;
	/**
	 * When set, paintComponent1 draws this image in place of the background and text.
	 */
	public BufferedImage image;
	/**
	 * Only one listener is kept: each addActionListener call replaces the previous one, and null
	 * makes clicks do nothing.
	 */
	private ActionListener listener;

	public BJLabel() {
		this(null, "");
	}

	public BJLabel(String desc) {
		this(null, desc);
	}

	public BJLabel(ImageIcon image, String desc) {
		super(image);
		this.setText(desc);
		this.initLabel();
		// Each click becomes an ActionEvent with the command "click" that keeps the mouse event's
		// source and id.
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// 判断点击事件
				ActionEvent a = new ActionEvent(e.getSource(), e.getID(), "click");
				if (listener != null)
					listener.actionPerformed(a);
			}
		});
	}

	private void initLabel() {
		this.setForeground(ComponentConst.normalF);
		this.setBackground(ComponentConst.normalB);
		this.setSize(890, 28);
	}

	public void setPromptText(String text) {
		this.setToolTipText("<html><p><font face = \"微软雅黑\" size = \"3\" >" + text + "</font></p></html>");
	}

	public void addActionListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The presets also set opaque, because a JLabel is not opaque by default and its background
	 * would not show otherwise.
	 */
	public BJLabel normal() {
		return backGround(ComponentConst.normalB).opaque(true);
	}

	public BJLabel primary() {
		return backGround(ComponentConst.primaryB).opaque(true);
	}

	public BJLabel succeed() {
		return backGround(ComponentConst.successB).opaque(true);
	}

	public BJLabel warn() {
		return backGround(ComponentConst.warnB).opaque(true);
	}

	public BJLabel blue() {
		this.setForeground(ComponentConst.BLUE[2]);
		return this;
	}

	public BJLabel link() {
		blue().cursor(ComponentConst.HAND);
		return this;
	}

	public BJLabel error() {
		return backGround(ComponentConst.errorB).opaque(true);
	}

	public BJLabel opaque(boolean opaque) {
		this.setOpaque(opaque);
		return this;
	}

	public BJLabel bounds(int x, int y, int w, int h) {
		this.setBounds(x, y, w, h);
		return this;
	}

	public BJLabel font(Font font) {
		this.setFont(font);
		return this;
	}

	public BJLabel text(String text) {
		this.setText(text);
		return this;
	}

	public BJLabel text(int num) {
		this.setText(num + "");
		return this;
	}

	public BJLabel location(int x, int y) {
		this.setLocation(x, y);
		return this;
	}

	public BJLabel size(int w, int h) {
		this.setSize(w, h);
		return this;
	}

	public BJLabel foreGround(Color color) {
		this.setForeground(color);
		return this;
	}

	public BJLabel backGround(Color color) {
		this.setBackground(color);
		return this;
	}

	public BJLabel fontSize(int fontSize) {
		this.setFontSize(fontSize);
		return this;
	}

	public void setFontSize(int fontSize) {
		this.setFont(new Font(getFont().getName(), Font.PLAIN, fontSize));
	}

	public BJLabel bold() {
		this.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		return this;
	}

	public BJLabel horizontalAlignment(int alignment) {
		this.setHorizontalAlignment(alignment);
		return this;
	}

	public BJLabel cursor(Cursor cursor) {
		this.setCursor(cursor);
		return this;
	}

	/**
	 * Adds 36 to the text width measured by ToolGUI.getSize, so text 64 pixels wide gives 100.
	 */
	public int getPreferredWidth() {
		Dimension size = ToolGUI.getSize(this, this.getText());
		return size.width + 36;
	}

	private void processBackgroundDirect(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), this);
	}

	/**
	 * Not an override of paintComponent, so it draws only where it is called. The fill uses a
	 * corner arc of 4 and stops one pixel short of the right edge.
	 */
	protected void paintComponent1(Graphics g) {
		if (image != null) {
			processBackgroundDirect(g);
		} else {
			int fieldRoundRect = 4;
			g.setColor(getBackground());
			Graphics2D g2d = (Graphics2D) g;
			// Applies the platform's desktop text rendering hints when it offers them.
			Map desktopHints = (Map) (Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints"));
			if (desktopHints != null) {
				g2d.addRenderingHints(desktopHints);
			}
			g2d.setFont(this.getFont());
			g2d.fillRoundRect(0, 0, getWidth() - 1, getHeight(), fieldRoundRect, fieldRoundRect);
			String text = this.getText();
			FontDesignMetrics metrics = FontDesignMetrics.getMetrics(this.getFont());
			int strWidth = metrics.stringWidth(text);
			int strHeight = metrics.getHeight();
			// Centres the text: width 100 and string width 40 give x 30. Height 28, line height 16
			// and ascent 12 give a baseline of 6 + 12 = 18.
			int x = (this.getWidth() - strWidth) / 2;
			int y = (this.getHeight() - strHeight) / 2 + metrics.getAscent();
			g.setColor(getForeground());
			g2d.drawString(this.getText(), x, y);
		}
	}

}
