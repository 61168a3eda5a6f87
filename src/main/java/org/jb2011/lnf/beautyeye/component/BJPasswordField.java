/*
 * Adds chainable setters to the Swing password field that return the field itself, so text,
 * colours, font, bounds, cursor and alignment can be set in one expression. It also adds a blank
 * check, a prompt shown as an HTML tooltip, and a way to add document listeners directly on the
 * field. When the public image field is set, painting stretches the image over the field and
 * redraws the echoed text centred on it.
 */
package org.jb2011.lnf.beautyeye.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentListener;

public class BJPasswordField extends JPasswordField {

	private static final long serialVersionUID = 1L;
	
	/**
	 * When non-null, paintComponent draws this image over the normal look on every repaint; null
	 * keeps the plain look.
	 */
	public BufferedImage image;
	

	/**
	 * Works on getText, which is built from getPassword, so a password of only spaces such as "
	 * " counts as blank after trim.
	 */
	public boolean isBlank() {
		if (getText().trim().length() == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getText() {
		// Builds the result from the char array returned by getPassword, so each call returns a
		// new String holding the plain characters.
		return new String(getPassword());
	}

	public BJPasswordField text(String text) {
		super.setText(text);
		return this;
	}
	
	public BJPasswordField foreGround(Color color) {
		super.setForeground(color);
		return this;
	}

	public BJPasswordField backGround(Color color) {
		super.setBackground(color);
		return this;
	}
	
	/**
	 * Keeps the font family but forces the plain style, so calling this after bold drops the bold;
	 * call bold last.
	 */
	public void setFontSize(int size) {
		super.setFont(new Font(getFont().getName(), Font.PLAIN, size));
	}
	
	public BJPasswordField fontSize(int size) {
		setFontSize(size);
		return this;
	}
	
	/**
	 * Keeps the family and size and only switches the style, which is why it must follow fontSize
	 * to survive.
	 */
	public BJPasswordField bold() {
		super.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		return this;
	}
	
	public BJPasswordField bounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		return this;
	}
	
	/**
	 * Shows the prompt as a tooltip, wrapped in an HTML paragraph with a fixed font face at size
	 * 3, not as placeholder text inside the field.
	 */
	public void setPromptText(String promptText) {
		super.setToolTipText(new StringBuilder("<html><p><font face = \"微软雅黑\" size = \"3\" >")
				.append(promptText)
				.append("</font></p></html>")
				.toString());
	}
	
	public BJPasswordField promptText(String promptText) {
		setPromptText(promptText);
		return this;
	}
	
	public BJPasswordField location(int x, int y) {
		setLocation(x, y);
		return this;
	}
	
	public BJPasswordField size(int width, int height) {
		setSize(width, height);
		return this;
	}
	
	public void addDocumentListener(DocumentListener listener) {
		// Registers on the Document the field holds now; a Document installed later with
		// setDocument will not have this listener.
		super.getDocument().addDocumentListener(listener);
	}

	public BJPasswordField horizontalAlignment(int align) {
		setHorizontalAlignment(align);
		return this;
	}
	
	public BJPasswordField cursor(Cursor cursor) {
		super.setCursor(cursor);
		return this;
	}
	
	/**
	 * When an image is set, it is stretched over the whole component, then the echo characters
	 * (the text itself when no echo character is set) are centred. For example, width 100 and
	 * text width 40 give x = 30. Text larger than the component is pinned to 0.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
			String text = echoCharIsSet() ? String.valueOf(getEchoChar()).repeat(getPassword().length) : getText();
			Dimension dim = ToolGUI.getSize(this, text);
			int x = (int)((getWidth() - dim.getWidth()) / 2);
			if (x < 0) {
				x = 0;
			}
			int y = (int)((getHeight() - dim.getHeight()) / 2);
			if (y < 0) {
				y = 0;
			}
			// drawString takes a baseline, so the font ascent is added to the top of the centred
			// box to keep the glyphs inside it.
			g.drawString(text, x, y + getFontMetrics(getFont()).getAscent());
		}
	}
	
}
