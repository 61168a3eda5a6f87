/*
 * Extends a string list with chainable setters, typed add methods and in-place sorting, all
 * working on a DefaultListModel created in the constructor. Each typed add appends an item and its
 * display type. typeList is shared with the nested MyRenderer, which colours row n by the nth
 * type. Removal, clear and both sorts change the model and typeList at the same index so a type
 * stays with its item, and BJComboBox reuses MyRenderer the same way.
 */
package org.jb2011.lnf.beautyeye.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

import org.jb2011.lnf.beautyeye.widget.border.BEDashedRoundRecBorder;

public class BJList extends JList<String> {

	private static final long serialVersionUID = 1L;

	public BJList() {
		super(new DefaultListModel<String>());
		// typeList is already set here although it is declared further down, because field
		// initializers run before the constructor body.
		this.setCellRenderer(new MyRenderer(typeList));
		this.setBorder(new BEDashedRoundRecBorder(ComponentConst.warnF));
		// Cached after the model is installed. removeItem(int), clear and the sorts reach the same
		// model through getModel().
		listModel = (DefaultListModel<String>) this.getModel();
	}

	public BJList font(Font font) {
		this.setFont(font);
		return this;
	}

	public BJList bounds(int x, int y, int w, int h) {
		this.setBounds(x, y, w, h);
		return this;
	}

	public BJList location(int x, int y) {
		this.setLocation(x, y);
		return this;
	}

	public BJList size(int w, int h) {
		this.setSize(w, h);
		return this;
	}

	public BJList foreGround(Color color) {
		this.setForeground(color);
		return this;
	}

	public BJList backGround(Color color) {
		this.setBackground(color);
		return this;
	}
	
	public BJList fontSize(int fontSize) {
		this.setFontSize(fontSize);
		return this;
	}
	
	public void setFontSize(int fontSize) {
		this.setFont(new Font(getFont().getName(), Font.PLAIN, fontSize));
	}
	
	public void setPromptText(String text) {
		this.setToolTipText("<html><p><font face = \"微软雅黑\" size = \"3\" >" + text + "</font></p></html>");
	}
	
	public BJList bold() {
		this.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		return this;
	}

	// 每个列表项的显示类型
	private ArrayList<ComponentConst.LIST_TYPE> typeList = new ArrayList<ComponentConst.LIST_TYPE>();

	private DefaultListModel<String> listModel;

	/**
	 * Adds no type, and types are matched by position. After addItem("a") then
	 * addWarnElement("b"), the WARN entry colours row 0, "a", and "b" keeps the default colours.
	 */
	public void addItem(String item) {
		listModel.addElement(item);
	}
	
	/**
	 * Removes only the first equal item and returns null when none matches. A null item throws on
	 * equals.
	 */
	public String removeItem(String item) {
		for (int i = 0; i < listModel.size(); i++) {
			String temp = listModel.getElementAt(i);
			if (temp.equals(item)) {
				listModel.removeElementAt(i);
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
		DefaultListModel<String> model = (DefaultListModel<String>) this.getModel();
		model.removeElementAt(index);
		if (index < typeList.size()) {
			typeList.remove(index);
		}
	}

	public BJList cursor(Cursor cursor) {
		this.setCursor(cursor);
		return this;
	}

	public void clear() {
		DefaultListModel<String> model = (DefaultListModel<String>) this.getModel();
		model.removeAllElements();
		typeList.clear();
	}

	/**
	 * Every item gets the NORMAL type.
	 */
	public void addElements(ArrayList<String> list) {
		for (String item : list) {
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

	/**
	 * Also installed by BJComboBox. Each row is coloured by the type at its own index in the
	 * typeList handed in; a row without a type keeps the default colours.
	 */
	public static class MyRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;
		private ArrayList<ComponentConst.LIST_TYPE> typeList;

		/**
		 * Keeps the caller's list itself, not a copy, so later changes to it show at the next
		 * paint.
		 */
		public MyRenderer(ArrayList<ComponentConst.LIST_TYPE> typeList) {
			this.typeList = typeList;
		}

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The super call applies the text and the default or selection colours. A typed row
			// then overwrites both, so it looks the same whether selected or not.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Rows past the end of typeList, and index -1, which a combo box uses for its closed
			// display, keep the colours from super.
			if (index >= 0 && index < typeList.size()) {
				switch (typeList.get(index)) {
					case NORMAL:
						setBackground(ComponentConst.normalB);
						setForeground(ComponentConst.NORMAL[1]);
						break;
					case SUCCESS:
						setBackground(ComponentConst.successB);
						setForeground(ComponentConst.SUCCEED[1]);
						break;
					case WARN:
						setBackground(ComponentConst.warnB);
						setForeground(ComponentConst.WARN[1]);
						break;
					case ERRO:
						setBackground(ComponentConst.errorB);
						setForeground(ComponentConst.ERROR[1]);
						break;
					case PRIMARY:
						setBackground(ComponentConst.primaryB);
						setForeground(ComponentConst.PRIMARY[1]);
						break;
					default:
						break;
				}
			}
			return this;
		}
	}
	
	public int count() {
		return this.getModel().getSize();
	}

	public String getItem(int index) {
		DefaultListModel<String> model = (DefaultListModel<String>) this.getModel();
		return model.getElementAt(index);
	}

	/**
	 * Selection sort by String.compareTo that swaps with setElementAt, so the size never changes.
	 * k = 0 means no smaller later item, which works as a marker because j starts at i + 1.
	 * Example: b, c, a becomes a, c, b at i = 0, then a, b, c at i = 1.
	 */
	public void orderAsc() {
		String temp1,temp2;
		int i, j,k;
		k = 0;

		DefaultListModel<String> model = (DefaultListModel<String>)this.getModel();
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
				temp2 = getItem(k);
				model.setElementAt(temp1, k);
				model.setElementAt(temp2, i);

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
	 * Mirrors orderAsc but picks the strictly greatest later item, so a, c, b becomes c, a, b and
	 * then c, b, a.
	 */
	public void orderDesc() {
		String temp1,temp2;
		int i, j,k;
		k = 0;
		
		DefaultListModel<String> model = (DefaultListModel<String>)this.getModel();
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
				model.setElementAt(temp1, k);
				model.setElementAt(temp2, i);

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
