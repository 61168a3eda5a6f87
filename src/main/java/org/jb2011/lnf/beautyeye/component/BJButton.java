/*
 * Swing label-based button that paints its own rounded background and centred text, or stretches a
 * background image when one is set. A five-colour palette (index 0 normal background, 1 hover, 2
 * pressed, 3 text, 4 border) comes either from a ComponentConst preset or from the custom array
 * that setColor fills. The mouse listener picks the background on each event, and initColor
 * applies the text, background and border colours. Presets and layout setters return this for
 * chaining. A button can hold other buttons in controls to check or stop their running flag, and
 * the nested ControlBtn opens a popup menu that toggles between two labels.
 */
package org.jb2011.lnf.beautyeye.component;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.jb2011.lnf.beautyeye.widget.border.BERoundBorder;

import sun.font.FontDesignMetrics;

/**
 * 按钮控件，提供自定义按钮
 */
@SuppressWarnings({ "all" })
public class BJButton extends BJLabel {

	private static final long serialVersionUID = 1L;
	// 控件颜色
	public Color[] colors;
	// 背景图片
	public BufferedImage image;
	// 是否使用背景颜色重新绘制
	public boolean useBackColor = true;
	// 是否去除外边框
	public boolean noBorder = false;
	// 是否去除圆角化
	public boolean noRoundCorner = false;
	// 是否正在运行中
	private AtomicBoolean running = new AtomicBoolean(false);
	// 被控制的按钮
	public ArrayList<BJButton> controls = new ArrayList<>();
	// 自定义颜色
	public Color[] cutomerColors = new Color[5];
	// 是否启用自定义颜色
	public boolean useCustomerColor = false;
	// 是否被选中点击
	public boolean isSelect = false;

	// Delegates with an empty label so that this constructor also goes through initButton.
	public BJButton() {
		this("");
	}

	public BJButton(String text) {
		super(text);
		// Runs after the superclass is built so the palette, listener and border are in place
		// before the first paint.
		initButton();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A background image replaces the whole drawn look, so this method draws no fill, rounded
		// corners or text in that case.
		if (image != null) {
			processBackgroundDirect(g);
		} else {
			// The corner arc is 5 pixels, or 0 for square corners when noRoundCorner is set.
			int arc = noRoundCorner ? 0 : 5;
			g.setColor(getBackground());
			Graphics2D g2d = (Graphics2D) g;
			// Applies the desktop's text antialiasing hints when the toolkit reports them; on null
			// the default rendering is kept.
			Map desktopHints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
			if (desktopHints != null) {
				g2d.addRenderingHints(desktopHints);
			}
			g2d.setFont(getFont());
			g2d.fillRoundRect(0, 0, this.getWidth(), this.getHeight(), arc, arc);
			// 设置文字颜色位置
			String text = getText();
			FontDesignMetrics metrics = FontDesignMetrics.getMetrics(getFont());
			int strWidth = metrics.stringWidth(text);
			int strHeight = metrics.getHeight();
			// Centres the text: with width 100, text width 40, height 28, line height 16 and
			// ascent 12, left is 30 and the baseline is 6 + 12 = 18; text wider than the button
			// gives a negative left and is cut on both sides.
			int left = (this.getWidth() - strWidth) / 2;
			int top = (this.getHeight() - strHeight) / 2 + metrics.getAscent();
			g.setColor(getForeground());
			g2d.drawString(getText(), left, top);
		}
	}

	/**
	 * 直接绘制背景贴图
	 */
	private void processBackgroundDirect(Graphics g) {
		Graphics2D gd = (Graphics2D) g;
		gd.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Stretches the image to the current size, so its aspect ratio follows the component.
		gd.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), this);
	}

	public BJButton(ImageIcon icon, String text) {
		super(icon, text);
		initButton();
	}

	private void initButton() {
		this.setOpaque(true);
		this.setHorizontalAlignment(SwingConstants.CENTER);
		// 普通
		colors = ComponentConst.NORMAL;
		// Chooses the background on each mouse event: a selected button always uses the preset
		// palette, and an unselected one uses the custom palette when useCustomerColor is set.
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {
				if (isSelect) {
					setBackground(colors[0]);
				} else {
					setBackground(useCustomerColor ? cutomerColors[0] : colors[0]);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (isSelect) {
					setBackground(colors[2]);
				} else {
					setBackground(useCustomerColor ? cutomerColors[2] : colors[2]);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				if (isSelect) {
					setBackground(colors[0]);
				} else {
					setBackground(useCustomerColor ? cutomerColors[0] : colors[0]);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (isSelect) {
					setBackground(colors[1]);
				} else {
					setBackground(useCustomerColor ? cutomerColors[1] : colors[1]);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
			}
		});
		// 初始化颜色，会设置默认颜色
		initColor();
		this.setSize(890, 28);
	}

	/**
	 * 设置提示控件文本
	 */
	@Override
	public void setPromptText(String text) {
		// Wraps the text in HTML so the tooltip renders in the given face at size 3.
		setToolTipText("<html><p><font face = \"微软雅黑\" size = \"3\" >" + text + "</font></p></html>");
	}

	/**
	 * 设置自定义颜色
	 */
	public void setColor(Color color, Color foreColor) {
		// Fills the custom palette, with index 3 for text; it only takes effect once
		// useCustomerColor is true and initColor or a mouse event reads it.
		cutomerColors[0] = color;
		// The hover colour brightens each channel by 5 with a clamp: a channel of 248 becomes 253,
		// while 250 or more becomes 255, so no channel passes 255.
		cutomerColors[1] = new Color(color.getRed() >= 250 ? 255 : color.getRed() + 5,
				color.getGreen() >= 250 ? 255 : color.getGreen() + 5, color.getBlue() >= 250 ? 255 : color.getBlue() + 5);
		// The pressed colour brightens by 10 with the same clamp, e.g. 240 becomes 250 and 245
		// becomes 255.
		cutomerColors[2] = new Color(color.getRed() >= 245 ? 255 : color.getRed() + 10,
				color.getGreen() >= 245 ? 255 : color.getGreen() + 10, color.getBlue() >= 245 ? 255 : color.getBlue() + 10);
		cutomerColors[4] = new Color(colors[2].getRed() - 3, colors[2].getGreen() - 3, colors[2].getBlue() - 3);
		cutomerColors[3] = foreColor;
	}

	/**
	 * 获取当前状态
	 */
	public boolean isRunning() {
		return running.get();
	}

	/**
	 * 设置当前按钮的运行状态
	 */
	public BJButton setRunning(boolean running) {
		// Switching the flag also recolours the button: running gives the warn palette, stopped
		// gives the blue one, and the chained result is this button.
		this.running.set(running);
		if (running) {
			return this.warn();
		}
		return this.blue();
	}

	/**
	 * 添加控制按钮
	 */
	public BJButton addControls(BJButton... controls) {
		// Duplicates are skipped by equals, so each control appears once; the order of adding is
		// the order in which isControlRunning and controlStop check them.
		for (BJButton control : controls) {
			if (!this.controls.contains(control)) {
				this.controls.add(control);
			}
		}
		return this;
	}

	/**
	 * 返回决定当前控件是否可执行，受其他控件运行影响
	 */
	public boolean isControlRunning() {
		// Reports only the first running control it finds and returns true; an empty list gives
		// false.
		for (BJButton control : controls) {
			if (control.isRunning()) {
				MessageReport.msgtip(control.getText() + "正在执行");
				return true;
			}
		}
		return false;
	}

	/**
	 * 停止第一个正在运行的被控制按钮
	 */
	public void controlStop() {
		// Stops at most one control per call, so any later running controls keep running.
		for (BJButton control : controls) {
			if (control.isRunning()) {
				control.setRunning(false);
				MessageReport.msgtip("【" + control.getText() + "】" + "已停止");
				break;
			}
		}
	}

	/**
	 * 初始化颜色
	 */
	public void initColor() {
		// Custom colours are used only for an unselected button with useCustomerColor set; a
		// selected one falls back to the preset palette, as in the mouse listener.
		if (!isSelect && useCustomerColor) {
			this.setForeground(cutomerColors[3]);// 文字颜色
			this.setBackground(cutomerColors[0]);// 背景
			if (!noBorder) {
				// Each call builds a new one-pixel rounded border from the palette's border
				// colour; with noBorder the existing border is left as it is.
				this.setBorder(new BERoundBorder(cutomerColors[4], 1));// 边界
			}
		} else {
			this.setForeground(colors[3]);// 文字颜色
			this.setBackground(colors[0]);// 背景
			if (!noBorder) {
				this.setBorder(new BERoundBorder(colors[4], 1));// 边界
			}
		}
	}

	@Override
	public BJButton normal() {
		// Each preset swaps the palette and applies it at once through initColor.
		colors = ComponentConst.NORMAL;
		initColor();
		return this;
	}

	@Override
	public BJButton primary() {
		colors = ComponentConst.PRIMARY;
		initColor();
		return this;
	}

	@Override
	public BJButton succeed() {
		colors = ComponentConst.SUCCEED;
		initColor();
		return this;
	}

	@Override
	public BJButton warn() {
		colors = ComponentConst.WARN;
		initColor();
		return this;
	}

	@Override
	public BJButton error() {
		colors = ComponentConst.ERROR;
		initColor();
		return this;
	}

	public BJButton purple() {
		colors = ComponentConst.PURPLE;
		initColor();
		return this;
	}

	@Override
	public BJButton blue() {
		colors = ComponentConst.BLUE;
		initColor();
		return this;
	}

	@Override
	public BJButton bounds(int x, int y, int width, int height) {
		this.setBounds(x, y, width, height);
		return this;
	}

	@Override
	public BJButton font(Font font) {
		this.setFont(font);
		return this;
	}

	@Override
	public BJLabel cursor(Cursor cursor) {
		this.setCursor(cursor);
		return this;
	}

	@Override
	public BJButton text(String text) {
		this.setText(text);
		return this;
	}

	@Override
	public BJButton location(int x, int y) {
		this.setLocation(x, y);
		return this;
	}

	@Override
	public BJButton size(int width, int height) {
		this.setSize(width, height);
		return this;
	}

	@Override
	public BJButton foreGround(Color color) {
		this.setForeground(color);
		return this;
	}

	@Override
	public BJButton backGround(Color color) {
		this.setBackground(color);
		return this;
	}

	@Override
	public BJButton fontSize(int size) {
		this.setFontSize(size);
		return this;
	}

	@Override
	public void setFontSize(int size) {
		// The style is reset to plain here, so a bold font loses its bold when the size changes;
		// call bold after fontSize to keep both.
		this.setFont(new Font(getFont().getName(), Font.PLAIN, size));
	}

	@Override
	public BJButton bold() {
		this.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
		return this;
	}

	public void setBackImage(BufferedImage image) {
		// The repaint makes paintComponent switch to the image path; passing null returns to the
		// drawn look.
		this.image = image;
		repaint();
	}

	@Override
	public BJButton horizontalAlignment(int alignment) {
		this.setHorizontalAlignment(alignment);
		return this;
	}

	/**
	 * 多功能按钮，点击后弹出操作菜单
	 */
	public static class ControlBtn extends BJButton {

		/**
		 * This flag is separate from BJButton's private running flag, so isRunning and setRunning
		 * on this button don't see the menu state.
		 */
		public AtomicBoolean running = new AtomicBoolean(false);
		private static final long serialVersionUID = 1L;
		private String text1;
		private String text2;
		private String text3;
		public JMenuItem menuItem1, menuItem2;
		private JPopupMenu popupMenu = new JPopupMenu();

		/**
		 * text1 is the idle label, text2 is the running label, and text3 labels the second menu
		 * item.
		 */
		public ControlBtn(String text1, String text2, String text3) {
			super(text1);
			this.text1 = text1;
			this.text2 = text2;
			this.text3 = text3;
			initControlEvents();
		}

		public ControlBtn addAction1(ActionListener action) {
			menuItem1.addActionListener(action);
			return this;
		}

		public ControlBtn addAction2(ActionListener action) {
			menuItem2.addActionListener(action);
			return this;
		}

		private void initControlEvents() {
			menuItem1 = new JMenuItem(text1);
			// Toggles the run state: when idle it calls goon, and when running it calls pause;
			// both keep the button text and the item label the same.
			menuItem1.addActionListener(action -> {
				if (running.get()) {
					pause();
				} else {
					goon();
				}
			});
			// The second item has no built-in action; addAction2 attaches one, which needs this
			// item to exist, and the constructor creates it first.
			menuItem2 = new JMenuItem(text3);
			popupMenu.add(menuItem1);
			popupMenu.addSeparator();
			popupMenu.add(menuItem2);
			popupMenu.addSeparator();
			this.addActionListener(action -> {
				// Opens the menu just below the button, using the parent's coordinates because
				// getX and getY give the button's position within the parent.
				popupMenu.show(this.getParent(), this.getX(), this.getY() + this.getHeight());
			});
		}

		/**
		 * 继续
		 */
		public void goon() {
			this.setText(text2);
			menuItem1.setText(text2);
			running.set(true);
		}

		/**
		 * 暂停
		 */
		public void pause() {
			this.setText(text1);
			menuItem1.setText(text1);
			running.set(false);
		}
	}
}
