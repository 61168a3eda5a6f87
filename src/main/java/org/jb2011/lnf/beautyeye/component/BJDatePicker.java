/*
 * Extends the DatePicker component with chainable setters for bounds, font, colours and cursor,
 * sets the China locale at construction, and turns the picked text into epoch seconds.
 */
package org.jb2011.lnf.beautyeye.component;

import com.eltima.components.ui.DatePicker;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.util.Locale;

/**
 * 日期选取器
 */
public class BJDatePicker extends DatePicker {

	private static final long serialVersionUID = 1L;

	/**
	 * Parses the text with ToolGUI.strToDate and divides its millisecond time by 1000, so
	 * 1,700,000,000,000 ms gives 1,700,000,000. Any exception is printed and yields 0.
	 */
	public int getTime() {
		try {
			return (int) (ToolGUI.strToDate(this.getText(), null).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public BJDatePicker() {
		super();
		this.setLocale(Locale.CHINA);
	}

	public BJDatePicker bounds(int x, int y, int w, int h) {
		this.setBounds(x, y, w, h);
		return this;
	}

	public BJDatePicker font(Font font) {
		this.setFont(font);
		return this;
	}

	public BJDatePicker cursor(Cursor cursor) {
		this.setCursor(cursor);
		return this;
	}

	public BJDatePicker location(int x, int y) {
		this.setLocation(x, y);
		return this;
	}

	public BJDatePicker size(int w, int h) {
		this.setSize(w, h);
		return this;
	}

	public BJDatePicker foreGround(Color color) {
		this.setForeground(color);
		return this;
	}

	public BJDatePicker backGround(Color color) {
		this.setBackground(color);
		return this;
	}
	
	/**
	 * Keeps the family but resets the style to plain, so it undoes an earlier bold().
	 */
	public BJDatePicker fontSize(int fontSize) {
		this.setFont(new Font(getFont().getName(), Font.PLAIN, fontSize));
		return this;
	}
	
	public BJDatePicker bold() {
		this.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		return this;
	}

}
