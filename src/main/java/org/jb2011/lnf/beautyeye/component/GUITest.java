/*
 * Manual demo that opens a fixed 600×400 frame holding one titled group panel placed at (20, 20)
 * with size 500×300.
 */
package org.jb2011.lnf.beautyeye.component;

public class GUITest {

    public static void main(String[] args) {
        BaseFrame frame = new BaseFrame();
        frame.fixedSize(600, 400);
        BJGroupPanel group = new BJGroupPanel("组件集合测试");
        frame.addComponents(group);
        group.bounds(20, 20, 500, 300);
        frame.showFrame();
    }
}
