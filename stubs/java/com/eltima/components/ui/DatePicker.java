/*
 * Stand-in for the outside date picker component (no registry serves that library): an
 * editable field that starts at the current date and time as "yyyy-MM-dd HH:mm:ss".
 */
package com.eltima.components.ui;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * 日期选取器：可编辑的文本框，初始为当前时间
 */
public class DatePicker extends JTextField {

	private static final long serialVersionUID = 1L;

	public DatePicker() {
		super(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}
}
