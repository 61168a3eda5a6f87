/*
 * Stand-in for the outside look and feel's helper class (no registry serves that library):
 * it keeps the two settings ComponentConst sets and launches a look and feel that Swing ships.
 */
package org.jb2011.lnf.beautyeye;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

public class BeautyEyeLNFHelper {

	/**
	 * 窗口边框样式
	 */
	public enum FrameBorderStyle {
		/** 使用系统自带的窗口边框 */
		osLookAndFeelDecorated
	}

	public static FrameBorderStyle frameBorderStyle = FrameBorderStyle.osLookAndFeelDecorated;

	/** 窗口失去焦点时是否半透明（此替代实现不做半透明） */
	public static boolean translucencyAtFrameInactive = true;

	/**
	 * 启用外观：Swing 自带的跨平台外观，窗口边框由系统绘制
	 */
	public static void launchBeautyEyeLNF() throws Exception {
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		JFrame.setDefaultLookAndFeelDecorated(false);
		JDialog.setDefaultLookAndFeelDecorated(false);
	}
}
