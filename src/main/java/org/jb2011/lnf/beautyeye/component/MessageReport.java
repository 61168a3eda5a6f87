/*
 * Shows dialogs through JOptionPane: a tip that closes itself without blocking, plus three
 * parentless modal dialogs that block the caller until the user closes them.
 */
package org.jb2011.lnf.beautyeye.component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * 提示、告警与确认对话框
 */
public class MessageReport {

	/** 简短提示显示的毫秒数 */
	private static final int TIP_MILLIS = 3000;

	/**
	 * 简短提示：不阻塞调用者，数秒后自动关闭
	 */
	public static void msgtip(String message) {
		// invokeLater lets callers on any thread show the tip without waiting for it.
		SwingUtilities.invokeLater(() -> {
			JDialog dialog = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE).createDialog("提示");
			// Non-modal, so setVisible returns at once and the timer can close the dialog.
			dialog.setModal(false);
			// The timer fires once on the event thread after 3000 ms and disposes the dialog, even
			// if the user has already closed it.
			Timer timer = new Timer(TIP_MILLIS, e -> dialog.dispose());
			timer.setRepeats(false);
			timer.start();
			dialog.setVisible(true);
		});
	}

	public static void alertSuccess(String message) {
		JOptionPane.showMessageDialog(null, message, "成功", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void alertWarn(String message) {
		JOptionPane.showMessageDialog(null, message, "警告", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * 是/否确认，选"是"时返回true
	 */
	public static boolean inform(String message) {
		// Closing the window gives CLOSED_OPTION, which counts as no.
		return JOptionPane.showConfirmDialog(null, message, "确认", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
}
