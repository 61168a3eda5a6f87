package com.renrifen.alading.base;

import org.jb2011.lnf.beautyeye.component.BaseFrame;
import org.jb2011.lnf.beautyeye.component.ComponentConst;

/**
 * Stand-in for the platform's network tool of the personal centre and the base settings: the
 * server stand-in compiles it into its toolext/, the updater downloads it, and
 * LogicAlading.NetworkClassLoader runs it. Each method only shows that it ran.
 */
public class BaseSet {

	/**
	 * 个人中心
	 */
	public static void login() {
		show("个人中心");
	}

	/**
	 * 基础设置
	 */
	public static void excute() {
		show("基础设置");
	}

	private static void show(String name) {
		System.out.println(name + "已运行");
		BaseFrame frame = new BaseFrame().title(ComponentConst.NAME + "--" + name).fixedSize(400, 150);
		frame.addLabel(name + "已运行（服务端替身工具）", 20, 30, 360, 30);
		frame.showFrame();
	}
}
