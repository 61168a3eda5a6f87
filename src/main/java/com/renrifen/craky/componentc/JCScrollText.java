/*
 * Puts one text area in a scroll pane, forwards text and editability to it, and offers chainable
 * bounds and line-border setters on the pane.
 */
package com.renrifen.craky.componentc;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

/**
 * 带滚动条的文本框，文本的读写都交给editor
 */
public class JCScrollText extends JScrollPane {

	private static final long serialVersionUID = 8316405912373866418L;

	public JTextArea editor = new JTextArea();

	public JCScrollText() {
		super();
		// The area scrolls only as the viewport view. Assigning a new area to the public editor
		// field later would leave the old one on screen.
		setViewportView(editor);
	}

	public void setText(String text) {
		editor.setText(text);
	}

	public String getText() {
		return editor.getText();
	}

	public void setEditable(boolean editable) {
		editor.setEditable(editable);
	}

	public JCScrollText bounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		return this;
	}

	public JCScrollText border(Color lineColor) {
		setBorder(new LineBorder(lineColor));
		return this;
	}
}
