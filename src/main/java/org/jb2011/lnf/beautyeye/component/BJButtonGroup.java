/*
 * ButtonGroup subclass that collects check boxes, radio buttons or any AbstractButton through
 * chained varargs adders, so that at most one of them is selected at a time, and reports which one
 * is selected.
 */
package org.jb2011.lnf.beautyeye.component;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * 分组按钮，规范配置单选框/复选框
 */
public class BJButtonGroup extends ButtonGroup {

	private static final long serialVersionUID = 1L;

	public BJButtonGroup() {

	}

	public BJButtonGroup(BJCheckBox... checkBoxs) {
		addCheckBoxs(checkBoxs);
	}

	public BJButtonGroup(BJRadioButton... radioButtons) {
		addRadioButtons(radioButtons);
	}

	/**
	 * 以流式方式输入按钮控件
	 */
	public BJButtonGroup addCheckBoxs(BJCheckBox... checkBoxs) {
		for (BJCheckBox checkBox : checkBoxs) {
			this.add(checkBox);
		}
		return this;
	}

	/**
	 * 以流式方式输入按钮控件
	 */
	public BJButtonGroup addRadioButtons(BJRadioButton... radioButtons) {
		for (BJRadioButton radioButton : radioButtons) {
			this.add(radioButton);
		}
		return this;
	}

	/**
	 * 以流式方式输入按钮控件
	 */
	public BJButtonGroup addButtons(AbstractButton... buttons) {
		for (AbstractButton button : buttons) {
			this.add(button);
		}
		return this;
	}

	/**
	 * 获取当前分组中的激活的按钮
	 */
	public AbstractButton getSelectBtn() {
		// Walks the buttons in insertion order and returns the first selected one, or null when
		// none is selected or the group is empty.
		Enumeration<AbstractButton> elements = this.getElements();
		while (elements.hasMoreElements()) {
			AbstractButton button = elements.nextElement();
			if (button.isSelected()) {
				return button;
			}
		}
		return null;
	}

}
