package com.renrifen.alading.tool;

import org.jb2011.lnf.beautyeye.component.BaseFrame;
import org.jb2011.lnf.beautyeye.component.ComponentConst;

/**
 * Stand-in for one network tool of the server's list (tools.json): the server stand-in compiles
 * it into its toolext/, the updater downloads it, and LogicAlading.NetworkClassLoader runs it.
 * Each method only shows that it ran.
 */
public class DemoTool {

	/**
	 * 点击工具按钮时运行
	 */
	public static void excute() {
		System.out.println("演示工具已运行");
		BaseFrame frame = new BaseFrame().title(ComponentConst.NAME + "--演示工具").fixedSize(400, 150);
		frame.addLabel("演示工具已运行（服务端替身工具）", 20, 30, 360, 30);
		frame.showFrame();
	}

	/**
	 * 工具按钮显示时运行
	 */
	public static void update() {
		System.out.println("演示工具已更新");
	}
}
