/*
 * Self-update window. getUpdates compares the MD5 of each local file with the list from
 * LogicUpdate and keeps the files that differ. startUpdate shows them as table rows and updates
 * them one by one on a background thread, and updateProcess writes progress into the row being
 * worked on. A finished run ends the whole process, whatever the result.
 */
package org.renrifen.alading.frame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.renrifen.alading.LogicUpdate;
import org.renrifen.alading.constvalue.ConstValue;
import org.jb2011.lnf.beautyeye.component.BJButton;
import org.jb2011.lnf.beautyeye.component.BaseFrame;
import org.jb2011.lnf.beautyeye.component.ComponentConst;
import org.jb2011.lnf.beautyeye.component.DataPanel;
import org.jb2011.lnf.beautyeye.component.MessageReport;

public class UpdateFrame extends BaseFrame {
	private static final long serialVersionUID = 1L;
	private DataPanel dataPanel = new DataPanel("");
	private BJButton checkBtn = new BJButton("检测更新");
	private static UpdateFrame frame;
	/**
	 * Row currently being updated; updateProcess logs against this row.
	 */
	private int index;
	public static synchronized UpdateFrame getFrame() {
		if (frame == null) {
			frame = new UpdateFrame();
		}
		return frame;
	}
	public UpdateFrame() {
		title(ComponentConst.NAME + "--平台系统更新").fixedSize(600, 700);
		checkBtn.bounds(5, 5, 80, 30).purple();
		dataPanel.setColumns(new String[]{"文件路径/文件名", "更新进度"}, new int[]{300, 250});
		dataPanel.bounds(0, 40, 585, 618);
		dataPanel.getDataTable().setRowSorter(null);
		addComponents(checkBtn, dataPanel);
		dataPanel.desHead = "【平台更新进度】：";
		dataPanel.logIndex = 2;
		checkBtn.addActionListener(action -> {
			ArrayList<String> files = getFrame().getUpdates();
			if (!files.isEmpty()) {
				startUpdate(files);
			}
		});
	}
	
	public void startUpdate(ArrayList<String> files) {
		new Thread(() -> {
			// The running flag makes a second run, started while one is active, only show a notice
			// and stop.
			if (dataPanel.running.get()) {
				MessageReport.msgtip("当前有更新任务正在执行");
				return;
			}
			dataPanel.running.set(true);
			dataPanel.clear();
			for (String file : files) {
				dataPanel.addData(file, "");
			}
			for (int i = 0; i < dataPanel.getDataCount(); i++) {
				index = i;
				String fileName = dataPanel.getDataAt(i, 1);
				dataPanel.log(i, "正在更新...");
				if (LogicUpdate.doUpdate(fileName)) {
					dataPanel.log(i, "更新完毕");
				} else {
					dataPanel.log(i, "更新失败");
				}
			}
			dataPanel.running.set(false);
			// Exits even if some files failed; their rows show the failure text.
			System.exit(0);
		}).start();
	}

	public ArrayList<String> getUpdates() {
		ArrayList<String> updates = new ArrayList<String>();
		HashMap<String, String> map = LogicUpdate.getFileMD5s();
		for (String key : map.keySet()) {
			String keyLocal = LogicUpdate.getFileName(key);
			File file = new File(keyLocal.replace("/", File.separator));
			// Entries whose path resolves outside the configuration folder are skipped, not
			// updated.
			if (!isInsideBase(file)) {
				continue;
			}
			String md5 = LogicUpdate.getMD5(file);
			// Case-insensitive, so upper and lower case hex digests of the same content match.
			if (!md5.equalsIgnoreCase(map.get(key))) {
				updates.add(keyLocal);
			}
		}
		return updates;
	}

	private static boolean isInsideBase(File file) {
		try {
			File base = new File(ConstValue.BASE_CONF_PATH).getCanonicalFile();
			// Canonical paths resolve .. and symbolic links before the check. Path.startsWith
			// compares whole name parts, so a sibling folder whose name merely begins with the
			// base name counts as outside. Any IOException also counts as outside.
			return file.getCanonicalFile().toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * 对进度进行处理
	 */
	public void updateProcess(String process){
		dataPanel.log(index, "正在更新：" + process);
		dataPanel.setDes("正在更新：" + process);
	}
	
	public static void checkNewVersion() {
		ArrayList<String> files = getFrame().getUpdates();
		if (!files.isEmpty()) {
			// Nothing is shown unless files differ, and the update starts only after the user
			// agrees.
			if(MessageReport.inform(ComponentConst.NAME + "发现新版本，您是否要更新到最新版")){
				getFrame().showFrame();
				getFrame().startUpdate(files);
			}
		}
	}
	
	public static void main(String[] args) {
		getFrame().showFrame();
	}
}
