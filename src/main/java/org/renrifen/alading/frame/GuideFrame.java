/*
 * Main launcher window, kept as one lazily created instance. The constructor places every
 * component at fixed pixel bounds. It then starts one thread that warms up the browser window and
 * another that asks LogicAlading.initBase for the tool list, turning each entry of type 1 into a
 * button in a five-column grid. Tool buttons and the account and settings buttons hand their work
 * to classes loaded by name through NetworkClassLoader. The left panel is a scrolling list of
 * update notes that the static addUpdateContent calls stack below each other by advancing
 * updateHeight.
 */
package org.renrifen.alading.frame;

import com.renrifen.craky.component.JCPanel;
import com.renrifen.gui.utils.BaseUtils;
import com.renrifen.http.JSONArray;
import com.renrifen.http.JSONException;
import com.renrifen.http.JSONObject;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.renrifen.alading.LogicAlading;
import org.renrifen.alading.utils.LogLauncher;
import org.jb2011.lnf.beautyeye.component.BJButton;
import org.jb2011.lnf.beautyeye.component.BJLabel;
import org.jb2011.lnf.beautyeye.component.BJScrollPane;
import org.jb2011.lnf.beautyeye.component.BJTextField;
import org.jb2011.lnf.beautyeye.component.BaseFrame;
import org.jb2011.lnf.beautyeye.component.ComponentConst;
import org.jb2011.lnf.beautyeye.component.MessageReport;
import org.jb2011.lnf.beautyeye.component.ToolGUI;
import org.jb2011.lnf.beautyeye.widget.border.BEDashedBorder;

public class GuideFrame extends BaseFrame {
	private static final long serialVersionUID = 1L;
	private static GuideFrame frame;
	/**
	 * 快速搜索框
	 */
	private BJTextField searchInput = new BJTextField();
	/**
	 * 搜索按钮
	 */
	private BJButton seachBtn = new BJButton("快速搜索").blue();
	/**
	 * 用户账户
	 */
	private BJButton myCenterBtn = new BJButton("个人中心").succeed();
	/**
	 * 基础设置
	 */
	private BJButton baseSetBtn = new BJButton("基础设置").blue();
	/**
	 * 工具
	 */
	private ArrayList<BJButton> buttons = new ArrayList<>();
	/**
	 * 状态栏
	 */
	private BJLabel statusLabel = new BJLabel();
	/**
	 * 更新一览面板
	 */
	private JCPanel updatePanel = new JCPanel().primary();
	private BJScrollPane scrollPane = new BJScrollPane(updatePanel);
	/**
	 * Total height of the notes added so far, which is also the y position where the next note
	 * starts.
	 */
	private int updateHeight = 0;

	/**
	 * Synchronized so two threads cannot build two frames; addUpdateContent also goes through here
	 * and may be the call that creates the frame.
	 */
	public static synchronized GuideFrame getFrame() {
		if (frame == null) {
			frame = new GuideFrame();
		}
		return frame;
	}

	private GuideFrame() {
		title(ComponentConst.NAME).fixedSize(1500, 800);
		addComponents(seachBtn, searchInput, myCenterBtn, baseSetBtn, statusLabel, scrollPane);
		// 添加更新内容
		updatePanel.bounds(2, 0, 306, 760);
		scrollPane.bounds(2, 0, 306, 760);
		scrollPane.setBorder(null);
		// 添加搜索框组件
		searchInput.bounds(365, 45, 750, 30);
		// 添加搜索按钮
		seachBtn.bounds(1120, 45, 80, 30);
		myCenterBtn.bounds(1205, 45, 80, 30).blue();
		baseSetBtn.bounds(1290, 45, 80, 30);

		// 添加状态栏
		statusLabel.bounds(310, 730, 1200, 32).primary();
		initBrowserFrame();
		// initTools returns this only to allow the chained initEvents; tool loading keeps running
		// in its own thread while the events are wired.
		initTools().initEvents();
		scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The window does not close by itself; the windowClosing listener below asks first and
		// ends the whole process only on a yes.
		setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
	}
	
	private void initBrowserFrame(){
		// 初始化浏览器
		new Thread(() -> {
			BaseFrame.BrowserFrame.getFrame();
		}).start();
	}
	/**
	 * 初始化网络工具
	 */
	private GuideFrame initTools() {
		new Thread(() -> {
			statusLabel.setText("工具加载中，请稍后..." + ComponentConst.NAME + "，用心做好软件");
			JSONObject rtn = LogicAlading.initBase();
			try {
				// Grid origin; each button moves the next one 245 pixels right, and every fifth
				// starts a new row 80 pixels lower.
				int l = 365, t = 130;
				JSONArray array = rtn.getJsonArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject tool = array.getJsonObject(i);
					if (tool.getInteger("type") == 1) {
						// 进入到对用户展示
						ToolButton button = new ToolButton(tool);
						button.bounds(l, t, 180, 50).purple().fontSize(20);
						addComponents(button);
						l += 245;
						// This is checked before the add, so size+1 is this button's number: after
						// buttons 5, 10, ... the next goes back to x 365 one row lower. Example:
						// row one sits at x 365, 610, 855, 1100 and 1345, then the sixth is at
						// 365, y 210.
						if ((buttons.size() + 1) % 5 == 0) {
							l = 365;
							t += 80;
						}
						buttons.add(button);
						button.update();
					}
				}
				getContentPane().repaint();
				statusLabel.setText("工具加载完毕！" + ComponentConst.NAME + "，用心做好软件");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}).start();
		return this;
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (MessageReport.inform("您确定要关闭" + ComponentConst.NAME + "吗？")) {
					System.exit(0);
				}
			}
		});

		myCenterBtn.addActionListener(action -> {
			LogicAlading.NetworkClassLoader.excuteMethod("com.renrifen.alading.base.BaseSet", "login");
		});
		

		seachBtn.addActionListener(action -> {
			String input = searchInput.getText();
			for (BJButton button : buttons) {
				// contains("") is true for every button, so the isBlank test keeps an empty search
				// from highlighting all of them. Matches get the error colour and the rest go back
				// to purple.
				if (button.getText().contains(input) && !searchInput.isBlank()) {
					button.error();
				} else {
					button.purple();
				}
			}
		});

		baseSetBtn.addActionListener(action -> {
			LogicAlading.NetworkClassLoader.excuteMethod("com.renrifen.alading.base.BaseSet", "excute");
		});

	}

	/**
	 * 完成添加，并计算好大小
	 */
	private synchronized JCPanel doAddUpdateContent(String header, String version, String content, boolean mark) {
		BJLabel headerLabel = new BJLabel(header + "--" + version);
		BJLabel contentLabel = new BJLabel().fontSize(14);
		contentLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		headerLabel.foreGround(ComponentConst.succeedF).fontSize(15).bold();
		headerLabel.setBorder(new BEDashedBorder(ComponentConst.errorF, false, false, true, false));
		contentLabel.setSize(270, 30);
		updatePanel.addComponents(headerLabel, contentLabel);
		headerLabel.bounds(15, updateHeight + 10, 270, 35).horizontalAlignment(BJLabel.LEFT);
		// Height is measured from the raw text, before newlines are turned into <br/> tags.
		int height = ToolGUI.getMultiLineHeight(contentLabel, content);
		contentLabel.bounds(13, updateHeight + 55, 270, height);
		updateHeight += 55 + height;
		contentLabel.setText("<html>" + content.replace("\n", "<br/>") + "</html>");
		contentLabel.setAlignmentY(2.0F);
		if(mark){
			contentLabel.foreGround(ComponentConst.errorF);
		}
		// The preferred size grows with the notes, not the bounds, so the scroll pane can scroll
		// through them.
		updatePanel.setPreferredSize(new Dimension(300, updateHeight));
		return updatePanel;
	}

	public static JPanel addUpdateContent(String header, String version, String content) {
		return getFrame().doAddUpdateContent(header, version, content, false);
	}
	
	public static JPanel addUpdateContent(String header, String version, String content,boolean mark) {
		return getFrame().doAddUpdateContent(header, version, content, mark);
	}
	/**
	 * 主函数，开始运行你的程序
	 */
	public static void main(String[] args) {
		// The order is window first, then logging, the update check (which may ask for
		// confirmation) and the time sync. Any exception skips the remaining steps and is only
		// printed.
		try {
			getFrame().showFrame();
			LogLauncher.startup(true);
			UpdateFrame.checkNewVersion();
			LogicAlading.getAndSetTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 工具按钮
	 */
	private static class ToolButton extends BJButton {
		private static final long serialVersionUID = 1L;
		private JSONObject object;

		public ToolButton(JSONObject tool) {
			try {
				this.object = tool;
				int id = tool.getInteger("id");
				String name = tool.getString("name");
				// A name stored under tool_<id> in ComponentConst.map replaces the name sent with
				// the tool.
				if(ComponentConst.map.containsKey("tool_" + id)){
					name = ComponentConst.map.get("tool_" + id);
				}
				setText(name);
				addActionListener(action -> {
					// A click runs the method excute of the class named in the tool's excute
					// field, or an empty name if that field is missing; update() below calls that
					// class's update method the same way.
					LogicAlading.NetworkClassLoader.excuteMethod(BaseUtils.getString(tool, "excute", ""), "excute");
				});
				setToolTipText("当前版本:" + tool.getString("version"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void update() {
			LogicAlading.NetworkClassLoader.excuteMethod(BaseUtils.getString(object, "excute", ""), "update");
		}
	}

}
