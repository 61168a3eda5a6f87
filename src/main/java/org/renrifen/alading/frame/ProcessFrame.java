/*
 * Small progress window: the caller sets the maximum once, reports steps through process, changes
 * the message through descryption and closes the window with complete.
 */
package org.renrifen.alading.frame;

import com.renrifen.gui.utils.StringUtils;

import org.jb2011.lnf.beautyeye.component.BJLabel;
import org.jb2011.lnf.beautyeye.component.BJProgressBar;
import org.jb2011.lnf.beautyeye.component.BaseFrame;
import org.jb2011.lnf.beautyeye.component.MessageReport;

public class ProcessFrame extends BaseFrame {
	private static final long serialVersionUID = 1L;
	private BJProgressBar progressBar = new BJProgressBar(0, 0, 100);
	public BJLabel descryptionLabel = new BJLabel();
	private BJLabel progressLabel = new BJLabel("");
	private String title;
	
	public ProcessFrame(int max, String title) {
		this.title = title;
		fixedSize(600, 220).title(title);
		// Widths follow the 600 set by fixedSize just above, so that call must come first.
		descryptionLabel.bounds(5, 15, getWidth() - 10, 90).fontSize(18).horizontalAlignment(BJLabel.CENTER);
		progressLabel.bounds(5, 125, getWidth() - 10, 24).horizontalAlignment(BJLabel.CENTER);
		progressBar.bounds(5, 150, getWidth() - 10, 30);
		progressBar.max(max);
		addComponents(progressBar, descryptionLabel, progressLabel);
	}
	
	public void process(int value){
		progressBar.value(value);
		// The text is shown in the label and appended to the original title; for example,
		// process(3) with a maximum of 10 gives 3/10.
		String msg = value + "/" + progressBar.getMaximum();
		progressLabel.setText(msg);
		title(title + " 执行进度：" + msg);
	}
	
	public void descryption(String descryption){
		descryptionLabel.setText(descryption);
	}
	
	public void complete(String notify){
		// A blank or null note closes the window without a message.
		if(StringUtils.isNotBlank(notify)){
			MessageReport.msgtip(notify);
		}
		dispose();
	}
}
