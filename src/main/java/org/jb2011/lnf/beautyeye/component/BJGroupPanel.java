/*
 * Builds a panel with a gray dashed rounded border and adds a centred caption label at x 8, y 0.
 * The label is 28 high and 10 wider than the caption text as measured.
 */
package org.jb2011.lnf.beautyeye.component;

import com.renrifen.craky.component.JCPanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

import org.jb2011.lnf.beautyeye.widget.border.BEDashedRoundRecBorder;

/**
 * 分组面板，带描述标签的虚线边框容器
 */
public class BJGroupPanel extends JCPanel {

	private static final long serialVersionUID = 1L;
	public BJLabel descText;

	public BJGroupPanel(String desc) {
		super();
		descText = new BJLabel();
		BEDashedRoundRecBorder border = new BEDashedRoundRecBorder(Color.GRAY);
		border.top = 13;
		descText.setText(desc);
		descText.setHorizontalAlignment(JLabel.CENTER);
		Dimension size = ToolGUI.getSize(descText, desc);
		descText.bounds(8, 0, size.width + 10, 28);
		
		this.setBorder(border);
		// Opaque, so the label fills its own background behind the caption.
		descText.setOpaque(true);
		this.addComponents(descText);
	}
}
