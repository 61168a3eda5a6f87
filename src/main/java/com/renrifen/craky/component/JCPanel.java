/*
 * A panel with no layout manager and chainable setters: children are added as they are, and each
 * must carry its own bounds, as addLabel sets them.
 */
package com.renrifen.craky.component;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jb2011.lnf.beautyeye.component.BJLabel;
import org.jb2011.lnf.beautyeye.component.ComponentConst;

/**
 * 无布局管理器的面板：每个子控件都要自己给出位置和大小(bounds)。
 */
public class JCPanel extends JPanel {

	private static final long serialVersionUID = 5140613793870915582L;

	public JCPanel() {
		// With a null layout nothing places or sizes children, so a child added without bounds
		// stays zero-sized and does not show.
		super(null);
	}

	public JCPanel addComponents(JComponent... components) {
		for (Component component : components) {
			add(component);
		}
		return this;
	}

	public JCPanel bounds(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		return this;
	}

	/**
	 * 在面板上新增一个标签，并放在给定的位置
	 */
	public BJLabel addLabel(String text, int x, int y, int width, int height) {
		BJLabel label = new BJLabel(text);
		add(label);
		label.setBounds(x, y, width, height);
		return label;
	}

	/**
	 * 浅色主色背景，与BJLabel.primary相同
	 */
	public JCPanel primary() {
		setBackground(ComponentConst.primaryB);
		// Opaque must be on, or the background colour just set is never painted.
		setOpaque(true);
		return this;
	}
}
