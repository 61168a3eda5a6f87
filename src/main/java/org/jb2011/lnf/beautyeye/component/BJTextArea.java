/*
 * Scrolling text area that adds a right-click Find item, text import from a chosen file, append
 * helpers, splitting helpers and optional image painting. The Find item clears the state of the
 * shared search strategy and opens a find frame with it. The frame calls search to collect match
 * offsets, then next or prior to select them one at a time. Search, next and prior share the
 * indexes list and the index cursor, so their order matters.
 */
package org.jb2011.lnf.beautyeye.component;

import com.renrifen.craky.componentc.JCScrollText;
import com.renrifen.gui.utils.StringUtils;
import com.modnut.framework2.tool.ToolStr;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JMenuItem;

import org.jb2011.lnf.beautyeye.component.frame.FindFrame;
import org.jb2011.lnf.beautyeye.widget.border.BEDashedRoundRecBorder;

public class BJTextArea extends JCScrollText {

	private static final long serialVersionUID = 1L;

	
	/**
	 * Find strategy over one text area: indexes holds the start offsets of all matches, keyLength
	 * their length, and index the match that next will show.
	 */
	public class TextAreaFindStrategy implements FindFrame.FindStrategy {
		
		public BJTextArea textArea;
		
		public TextAreaFindStrategy(BJTextArea textArea) {
			this.textArea = textArea;
		}
		
		public ArrayList<Integer> indexes = new ArrayList<>();
		
		public int index;
		
		public int keyLength;

		@Override
		public int search(String key) {
			if (StringUtils.isNotBlank(key)) {
				keyLength = key.length();
				String text = textArea.getText();
				int start = 0;
				while (true) {
					int i = text.indexOf(key, start);
					if (i >= 0) {
						indexes.add(i);
						start = i + key.length();
					}else {
						break;
					}
				}
			}
			// The match-count message is shown only when there is at least one offset; the count
			// is returned either way.
			if (!indexes.isEmpty()) {
				MessageReport.msgtip(new StringBuilder("共找到：")
						.append(indexes.size())
						.append("匹配点，请点击下一个或者上一个进行详细查找")
						.toString());
			}
			return indexes.size();
		}

		@Override
		public boolean next() {
			if (indexes.size() > index) {
				editor.requestFocus();
				textArea.editor.setCaretPosition(indexes.get(index));
				textArea.editor.select(indexes.get(index), indexes.get(index) + this.keyLength);
				index = ++index % indexes.size();
			}
			return false;
		}

		@Override
		public boolean prior() {
			if (indexes.size() > index) {
				editor.requestFocus();
				// index points past the match shown last: step back over it to the one before,
				// wrapping around to the last match instead of going negative
				index = (index - 2 + indexes.size()) % indexes.size();
				textArea.editor.setCaretPosition(indexes.get(index));
				textArea.editor.select(indexes.get(index), indexes.get(index) + this.keyLength);
				// Leaves index one past the match just shown, as next does, so the two can be
				// mixed; with three matches and index 1, prior shows match 2 and leaves index at
				// 0.
				index = ++index % indexes.size();
			}
			return false;
		}

	}
	
	/**
	 * One strategy per area, reused by every Find action, which resets its index and offsets
	 * before opening the frame.
	 */
	public TextAreaFindStrategy strategy = new TextAreaFindStrategy(this);
	
	public BJTextArea() {
		this.editor.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Only a release of the right mouse button builds the menu; a new popup with one
				// Find item is made each time.
				if (e.getButton() == MouseEvent.BUTTON3) {
					BJPopupMenu popupMenu = new BJPopupMenu();
					JMenuItem findMenuItem = new JMenuItem("查找");
					findMenuItem.addActionListener( action -> {
						if (strategy != null) {
							strategy.index = 0;
							strategy.indexes.clear();
							FindFrame.getFrame(strategy).showFrame();
						}
					});
					popupMenu.add(findMenuItem);
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			};
		});
	}
	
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
			// Draws the text at the centred x and the top-centred y plus the font ascent, which is
			// the baseline drawString expects.
			g.drawString(getText(), x, y + getFontMetrics(getFont()).getAscent());
		}
	}
	
	public BJTextArea cursor(Cursor cursor) {
		super.setCursor(cursor);
		return this;
	}
	
	@Override
	public BJTextArea bounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		return this;
	}

	@Override
	public BJTextArea border(Color lineColor) {
		super.setBorder(new BEDashedRoundRecBorder(lineColor));
		return this;
	}
	
	public BJTextArea editable(boolean editable) {
		super.setEditable(editable);
		return this;
	}
	
	/**
	 * 读取所选文件的全部内容，按行拼接后显示。
	 */
	public BJTextArea importValues() {
		File file = ToolGUI.getSelectedFile("请选择导入的文件");
		if (file != null) {
			ArrayList<String> lines = ToolGUI.readFileByLines(file);
			super.setText(ToolStr.joinList(lines, "\n"));
		}
		return this;
	}
	
	/**
	 * Like importValues, but stops after the given number of lines.
	 */
	public BJTextArea importValues(int lines) {
		// Reads the chosen file line by line, joining with "\n" and keeping at most lines lines. No
		// file chosen leaves the text unchanged.
		File file = ToolGUI.getSelectedFile("请选择导入的文件");
		if (file != null) {
			ArrayList<String> values = ToolGUI.readFileByLines(file);
			int index = 0;
			StringBuilder sb = new StringBuilder();
			for (String value : values) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(value);
				if (++index >= lines) {
					break;
				}
			}
			super.setText(sb.toString());
		}
		return this;
	}
	
	public BJTextArea appendLine(String value) {
		// A newline is always put before the value, so appending to an empty area leaves an empty
		// first line; null or empty values change nothing.
		if (value != null && value.length() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(super.getText());
			sb.append("\n");
			sb.append(value);
			super.setText(sb.toString());
		}
		return this;
	}
	
	public BJTextArea appendLines(ArrayList<String> values) {
		if (values != null && !values.isEmpty()) {
			// Joins the new values with newlines after one leading newline, so ["a","b"] added to
			// "x" gives "x", "a" and "b" on three lines.
			StringBuilder sb = new StringBuilder();
			sb.append(super.getText())
				.append("\n")
				.append(ToolStr.joinList(values,"\n"));
			super.setText(sb.toString());
		}
		return this;
	}
	
	public BJTextArea append(String value) {
		if (value != null && value.length() > 0) {
			// Adds the value with no separator; null or empty values leave the text unchanged.
			StringBuilder sb = new StringBuilder();
			sb.append(super.getText());
			sb.append(value);
			super.setText(sb.toString());
		}
		return this;
	}
	
	public BJTextArea clear() {
		super.setText("");
		return this;
	}
	
	public ArrayList<String> split(String format) {
		// Both split helpers act on the whole current text, read at call time.
		return ToolGUI.split(getText(), format);
	}
	
	public HashSet<String> splitForSet(String format) {
		return ToolGUI.splitForSet(getText(), format);
	}
	
}
