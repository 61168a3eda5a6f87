/*
 * Extends a string combo box with chainable setters, a hidden key-to-value map behind the shown
 * keys, and a display type per item that colours dropdown rows. typeList is shared with the
 * BJList.MyRenderer installed in the constructor, which colours row n by the nth entry. Removal,
 * clear and both sorts change the model and typeList at the same index. Every model access casts
 * to DefaultComboBoxModel, so the default model must stay in place.
 */
package org.jb2011.lnf.beautyeye.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class BJComboBox extends JComboBox<String> {

	private static final long serialVersionUID = 1L;
	/**
	 * The renderer holds this list itself, so adds, removes and swaps here show at the next
	 * repaint. Items added through addItem, addItems or addMap get no entry, so the list can be
	 * shorter than the model.
	 */
	private ArrayList<ComponentConst.LIST_TYPE> typeList = new ArrayList<ComponentConst.LIST_TYPE>();
	/**
	 * Maps each shown key to its hidden value. A repeated key overwrites the value but adds a
	 * second row to the box.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	public BJComboBox() {
		super();
		this.setRenderer(new BJList.MyRenderer(typeList));
	}

	public BJComboBox font(Font font) {
		this.setFont(font);
		return this;
	}

	public BJComboBox location(int x, int y) {
		this.setLocation(x, y);
		return this;
	}

	public BJComboBox size(int w, int h) {
		this.setSize(w, h);
		return this;
	}

	public BJComboBox foreGround(Color color) {
		this.setForeground(color);
		return this;
	}

	public BJComboBox backGround(Color color) {
		this.setBackground(color);
		return this;
	}
	
	public BJComboBox fontSize(int fontSize) {
		this.setFontSize(fontSize);
		return this;
	}
	
	/**
	 * Keeps the font family but resets the style to plain, so calling it after bold() drops the
	 * bold, while bold() called after it keeps the new size.
	 */
	public void setFontSize(int fontSize) {
		this.setFont(new Font(getFont().getName(), Font.PLAIN, fontSize));
	}
	
	public BJComboBox bold() {
		this.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		return this;
	}

	public BJComboBox editable(boolean editable) {
		this.setEditable(editable);
		return this;
	}

	public BJComboBox bounds(int x, int y, int w, int h) {
		this.setBounds(x, y, w, h);
		return this;
	}
	
	public BJComboBox promptText(String text) {
		setPromptText(text);
		return this;
	}

	public void setPromptText(String text) {
		this.setToolTipText("<html><p><font face = \"微软雅黑\" size = \"3\" >" + text + "</font></p></html>");
	}

	public String getSelectedValue() {
		return (String) this.getSelectedItem();
	}

	public BJComboBox cursor(Cursor cursor) {
		this.setCursor(cursor);
		return this;
	}

	/**
	 * Keys are added in HashMap iteration order, which need not follow the order of args.
	 */
	public BJComboBox addMapAll(String ... args) {
		HashMap<String, String> cacheMap = ToolGUI.toMap(args);
		map.putAll(cacheMap);
		for (String key : cacheMap.keySet()) {
			addItem(key);
		}
		return this;
	}

	/**
	 * Null when nothing is selected or the selected item was never mapped.
	 */
	public String getSelectedMapValue() {
		return map.get(getSelectedValue());
	}

	public BJComboBox addMap(String key, String value) {
		map.put(key, value);
		addItem(key);
		return this;
	}

	/**
	 * Goes straight to the model, which selects the element when it is the first one added while
	 * nothing is selected.
	 */
	@Override
	public void addItem(String item) {
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)this.getModel();
		model.addElement(item);
	}
	
	public BJComboBox addItems(String...item) {
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)this.getModel();
		for (String s : item) {
			model.addElement(s);
		}
		return this;
	}
	
	/**
	 * Removes only the first equal item and returns null when none matches. A null item in the
	 * model throws on equals.
	 */
	public String removeItem(String item) {
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) this.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			String temp = model.getElementAt(i);
			if (temp.equals(item)) {
				model.removeElementAt(i);
				if (i < typeList.size()) {
					typeList.remove(i);
				}
				return item;
			}
		}
		return null;
	}

	/**
	 * Needs a model item at index.
	 */
	public void removeItem(int index) {
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) this.getModel();
		model.removeElementAt(index);
		if (index < typeList.size()) {
			typeList.remove(index);
		}
	}
	
	/**
	 * An index at or past the end falls back to 0, so 5 in a three-item box selects the first
	 * item. An index of -1 passes through and clears the selection.
	 */
	public BJComboBox select(int index) {
		if (index >= count()) {
			index = 0;
		}
		setSelectedIndex(index);
		return this;
	}
	
	public void clear() {
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) this.getModel();
		model.removeAllElements();
		typeList.clear();
	}

	public void addElements(ArrayList<String> list) {
		for(String item:list) {
			addNormalElement(item);
		}	
	}

	public void addSuccessElement(String item) {
		addItem(item); 
		typeList.add(ComponentConst.LIST_TYPE.SUCCESS);
	}
	
	public void addNormalElement(String item) {
		addItem(item); 
		typeList.add(ComponentConst.LIST_TYPE.NORMAL);
	}
	
	public void addWarnElement(String item) {
		addItem(item); 
		typeList.add(ComponentConst.LIST_TYPE.WARN);
	}
	
	public void addErrorElement(String item) {
		addItem(item); 
		typeList.add(ComponentConst.LIST_TYPE.ERRO);
	}
	
	public void addPrimaryElement(String item) {
		addItem(item); 
		typeList.add(ComponentConst.LIST_TYPE.PRIMARY);
	}
	
	public int count() {
		return this.getModel().getSize();
	}

	public String getItem(int index) {
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) this.getModel();
		return model.getElementAt(index);
	}

	/**
	 * Selection sort by String.compareTo: for each position i, the smallest later item is swapped
	 * into i. k stays 0 when no later item is smaller, and that works as "no swap" because j
	 * starts at i + 1. Example: c, a, b becomes a, c, b at i = 0, then a, b, c at i = 1.
	 */
	public void orderAsc() {
		String temp1,temp2;
		int i, j,k;
		k = 0;	
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)this.getModel();
		temp2 = null;
		for(i=0; i<count(); i++) {
			temp1 = getItem(i);
			k = 0;
			// 找出剩余元素中最小者的位置
			for(j=i+1; j<count(); j++) {
				temp2 = getItem(j);
				if(temp2.compareTo(k > 0 ? getItem(k) : temp1)<0) {
					k = j;
				}
			}

			if(k>0) {  	
				// DefaultComboBoxModel has no set method, so each side of the swap is a remove
				// then an insert at the same index, leaving every other index unchanged.
				temp2 = getItem(k);
				model.removeElementAt(k);
				model.insertElementAt(temp1,k);
				
				model.removeElementAt(i);
				model.insertElementAt(temp2,i);
				
				// Swap the display types as well so they stay with their items; untyped items
				// have none to swap.
				if (k < typeList.size()) {
					ComponentConst.LIST_TYPE type = typeList.get(k);
					typeList.set(k, typeList.get(i));
					typeList.set(i, type);
				}
			}
		}
		repaint();
	}

	/**
	 * The same sort as orderAsc with the comparison reversed. Only a strictly greater item moves
	 * k, so equal items are never swapped.
	 */
	public void orderDesc() {
		String temp1,temp2;
		int i, j,k;
		k = 0;
		
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)this.getModel();
		temp2 = null;
		for(i=0; i<count(); i++) {
			temp1 = getItem(i);
			k = 0;
			// 找出剩余元素中最大者的位置
			for(j=i+1; j<count(); j++) {
				temp2 = getItem(j);
				if(temp2.compareTo(k > 0 ? getItem(k) : temp1)>0) {
					k = j;
				}
			}

			if(k>0) {
				temp2 = getItem(k);
				model.removeElementAt(k);
				model.insertElementAt(temp1,k);
				
				model.removeElementAt(i);
				model.insertElementAt(temp2,i);
				
				if (k < typeList.size()) {
					ComponentConst.LIST_TYPE type = typeList.get(k);
					typeList.set(k, typeList.get(i));
					typeList.set(i, type);
				}
			}
		}
		repaint();
	}
}
