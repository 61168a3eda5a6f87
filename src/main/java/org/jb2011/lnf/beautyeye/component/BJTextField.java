/*
 * Text field with chainable setters, a trimmed getText, and number parsing with defaults and
 * clamping. The parse, blank and paint methods all read text through the trimmed getText. When the
 * public image field is set, painting stretches the image over the field and draws the text
 * centred on it.
 */
package org.jb2011.lnf.beautyeye.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class BJTextField extends JTextField {

	private static final long serialVersionUID = 1L;
	
	public BJTextField() {
		super();
	}
	
	public BJTextField(String text) {
		super(text);
	}
	
	public boolean isBlank() {
		if (getText().trim().length() == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getText() {
		// Every read through this method, including parsing, isBlank and painting, sees trimmed
		// text, so " 42 " parses as 42; the document itself keeps the spaces.
		return super.getText().trim();
	}
	
	public int getIntValue(int defaultValue) {
		// Any parse failure, such as empty text, "4.5" or a number beyond the int range, returns
		// defaultValue.
		try {
			return Integer.parseInt(getText());
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public int getIntValue(int defaultValue, int minValue, int maxValue) {
		// The default is clamped too: text "500" with range 0–100 gives 100, and if minValue
		// exceeds maxValue the result ends as maxValue.
		int value = getIntValue(defaultValue);
		if (value < minValue) {
			value = minValue;
		}
		if (value > maxValue) {
			value = maxValue;
		}
		return value;
	}

	public double getDoubleValue(double defaultValue) {
		try {
			// Double.parseDouble also accepts forms such as "1e3" and "NaN"; anything it rejects
			// returns defaultValue.
			return Double.parseDouble(getText());
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public BJTextField text(double value) {
		// String.valueOf writes whole doubles with a decimal part, so 3 shows as "3.0".
		super.setText(String.valueOf(value));
		return this;
	}
	
	public BJTextField text(int value) {
		super.setText(String.valueOf(value));
		return this;
	}
	
	public BJTextField font(Font font) {
		setFont(font);
		return this;
	}
	
	public BJTextField text(String text) {
		super.setText(text);
		return this;
	}
	
	public BJTextField foreGround(Color color) {
		super.setForeground(color);
		return this;
	}
	
	public BJTextField cursor(Cursor cursor) {
		super.setCursor(cursor);
		return this;
	}

	public BJTextField backGround(Color color) {
		super.setBackground(color);
		return this;
	}
	
	public void setFontSize(int size) {
		// Keeps the family but forces the plain style, so bold must be called after this.
		super.setFont(new Font(getFont().getName(), Font.PLAIN, size));
	}
	
	public BJTextField fontSize(int size) {
		setFontSize(size);
		return this;
	}
	
	public BJTextField bold() {
		super.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		return this;
	}
	
	public void setPromptText(String promptText) {
		// Shows the prompt as an HTML tooltip with a fixed font face at size 3, not as placeholder
		// text inside the field.
		super.setToolTipText(new StringBuilder("<html><p><font face = \"微软雅黑\" size = \"3\" >")
				.append(promptText)
				.append("</font></p></html>")
				.toString());
	}
	
	public BJTextField bounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		return this;
	}
	
	public BJTextField editable(boolean editable) {
		super.setEditable(editable);
		return this;
	}
	
	public BJTextField location(int x, int y) {
		setLocation(x, y);
		return this;
	}
	
	public BJTextField size(int width, int height) {
		super.setSize(width, height);
		return this;
	}
	
	public void addDocumentListener(DocumentListener listener) {
		// Registers on the Document held now; a Document set later will not have this listener.
		super.getDocument().addDocumentListener(listener);
	}

	public BJTextField horizontalAlignment(int align) {
		setHorizontalAlignment(align);
		return this;
	}
	
	public BufferedImage image;

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
			// The painted text is the trimmed text, so leading spaces in the document are not
			// drawn over the image.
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
			g.drawString(getText(), x, y + getFontMetrics(getFont()).getAscent());
		}
	}
}
