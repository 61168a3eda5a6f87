/*
 * Radio button whose colours come from a four-entry palette chosen by style methods such as
 * primary or warn. A mouse listener swaps the background between the palette's rest, hover and
 * pressed entries, reading the current palette on each event. Chainable setters return the button
 * for one-expression setup. When the public image field is set, painting stretches the image over
 * the button and draws the label centred on it.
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
import javax.swing.JRadioButton;

public class BJRadioButton extends JRadioButton {

	private static final long serialVersionUID = 1L;
	
	public BJRadioButton(String text){
		super(text);
		initCheckBox();
	}
	
	public BJRadioButton(ImageIcon icon, String text){
		super(text, icon);
		initCheckBox();
	}
	
	/**
	 * Palette in use: index 0 is the rest background, 1 the hover background, 2 the pressed
	 * background and 3 the text colour, so each palette needs at least four entries.
	 */
	public Color[] colors;
	
	/**
	 * Called by both constructors: not opaque, normal palette, and a starting size of 890 by 28
	 * that bounds or size can replace.
	 */
	private void initCheckBox() {
		setOpaque(false);
		colors = ComponentConst.NORMAL;
		setForeground(colors[3]);
		setBackground(colors[0]);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				setBackground(colors[2]);
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				// Release goes back to the rest colour even with the pointer still inside, so the
				// hover colour returns only after leaving and entering again.
				setBackground(colors[0]);
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				setBackground(colors[1]);
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				setBackground(colors[0]);
			}
			
		});
		setSize(890, 28);
	}


	/**
	 * Like the other style methods, swaps the palette and the text colour only; the background
	 * keeps its old colour until the next mouse event reads the new palette.
	 */
	public BJRadioButton normal() {
		colors = ComponentConst.NORMAL;
		setForeground(colors[3]);
		return this;
	}
	
	/**
	 * Shows the prompt as an HTML tooltip with a fixed font face at size 3, the same wrapping the
	 * text fields use.
	 */
	public void setPromptText(String promptText) {
		super.setToolTipText(new StringBuilder("<html><p><font face = \"微软雅黑\" size = \"3\" >")
				.append(promptText)
				.append("</font></p></html>")
				.toString());
	}
	
	public BJRadioButton primary() {
		colors = ComponentConst.PRIMARY;
		setForeground(colors[3]);
		return this;
	}
	
	public BJRadioButton succeed() {
		colors = ComponentConst.SUCCEED;
		setForeground(colors[3]);
		return this;
	}
	
	public BJRadioButton horizontalAlignment(int align) {
		setHorizontalAlignment(align);
		return this;
	}
	
	public BJRadioButton cursor(Cursor cursor) {
		super.setCursor(cursor);
		return this;
	}
	
	public BJRadioButton warn() {
		colors = ComponentConst.WARN;
		setForeground(colors[3]);
		return this;
	}
	
	public BJRadioButton error() {
		colors = ComponentConst.ERROR;
		setForeground(colors[3]);
		return this;
	}
	
	public BJRadioButton purple() {
		colors = ComponentConst.PURPLE;
		setForeground(colors[3]);
		return this;
	}
	
	public BJRadioButton bounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		return this;
	}
	
	public BJRadioButton font(Font font) {
		setFont(font);
		return this;
	}
	
	public BJRadioButton text(String text) {
		setText(text);
		return this;
	}
	
	public BJRadioButton location(int x, int y) {
		setLocation(x, y);
		return this;
	}
	
	public BJRadioButton size(int width, int height) {
		setSize(width, height);
		return this;
	}
	
	public BJRadioButton foreGround(Color color) {
		super.setForeground(color);
		return this;
	}

	public BJRadioButton backGround(Color color) {
		super.setBackground(color);
		return this;
	}
	
	public BJRadioButton fontSize(int size) {
		setFontSize(size);
		return this;
	}
	
	public void setFontSize(int size) {
		// Keeps the family but forces the plain style, so bold must be called after this to take
		// effect.
		super.setFont(new Font(getFont().getName(), Font.PLAIN, size));
	}
	
	public BJRadioButton bold() {
		super.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		return this;
	}
	
	/**
	 * When non-null, paintComponent stretches it over the whole button and redraws the label text
	 * on top.
	 */
	public BufferedImage image;

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
			String text = getText();
			Dimension dim = ToolGUI.getSize(this, text);
			int x = (int)((getWidth() - dim.getWidth()) / 2);
			if (x < 0) {
				x = 0;
			}
			int y = (int)((getHeight() - dim.getHeight()) / 2);
			if (y < 0) {
				y = 0;
			}
			// The x offset centres the text, for example width 100 and text width 40 give 30, and
			// drawString needs the ascent added to reach the baseline.
			g.drawString(getText(), x, y + getFontMetrics(getFont()).getAscent());
		}
	}
	
}
