/*
 * A small always-on-top search window that forwards its keyword, next and previous buttons to
 * whichever FindStrategy was passed last to getFrame. The window is 70% opaque while it has no
 * focus and fully opaque when focused.
 */
package org.jb2011.lnf.beautyeye.component.frame;

import com.sun.jna.platform.WindowUtils;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import org.jb2011.lnf.beautyeye.component.BJButton;
import org.jb2011.lnf.beautyeye.component.BJTextField;
import org.jb2011.lnf.beautyeye.component.BaseFrame;
import org.jb2011.lnf.beautyeye.component.ComponentConst;

public class FindFrame extends BaseFrame {
    private static final long serialVersionUID = 1L;

    private BJTextField keyInput = new BJTextField();
    private BJButton searchBtn = new BJButton("搜索").succeed();
    private BJButton nextBtn = new BJButton("下一个").blue();
    private BJButton priorBtn = new BJButton("上一个").blue();

    public FindStrategy strategy;
    private static FindFrame frame;

    /**
     * Reuses one shared window and replaces its strategy on every call, so the most recent caller
     * receives the button events.
     */
    public static synchronized FindFrame getFrame(FindStrategy strategy) {
        if (frame == null) {
            frame = new FindFrame();
        }
        frame.strategy = strategy;
        return frame;
    }

    /**
     * Public, so calling it directly creates a separate window that getFrame does not track.
     */
    public FindFrame() {
        // A JVM-wide Java2D property that turns off the DirectDraw pipeline; it is set here,
        // before any components are added.
        System.setProperty("sun.java2d.noddraw", "true");
        this.addComponents(keyInput, searchBtn, nextBtn, priorBtn);
        this.addLabel("查找内容：", 20, 20, 70, 30);
        this.keyInput.bounds(90, 20, 300, 30);
        this.searchBtn.bounds(395, 20, 60, 30);
        this.nextBtn.bounds(460, 20, 60, 30);
        this.priorBtn.bounds(525, 20, 60, 30);

        this.fixedSize(620, 110).title(ComponentConst.NAME + "查找窗口").setAlwaysOnTop(true);
        this.initEvents();
    }

    private void initEvents() {
        this.searchBtn.addActionListener(action -> {
            // With no strategy set, for example when run from main with null, the buttons do
            // nothing.
            if (this.strategy != null) {
                this.strategy.search(this.keyInput.getText());
            }
        });
        this.nextBtn.addActionListener(action -> {
            if (this.strategy != null) {
                this.strategy.next();
            }
        });
        this.priorBtn.addActionListener(action -> {
            if (this.strategy != null) {
                this.strategy.prior();
            }
        });
        // Makes this window 70% opaque while unfocused and fully opaque when focused.
        this.addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowLostFocus(WindowEvent e) {
                WindowUtils.setWindowAlpha(FindFrame.this, 0.7f);
            }

            @Override
            public void windowGainedFocus(WindowEvent e) {
                WindowUtils.setWindowAlpha(FindFrame.this, 1f);
            }
        });
    }

    public static void main(String[] args) {
        FindFrame.getFrame(null).showFrame();
    }

    /**
     * The frame ignores the int and boolean results; only the implementing caller makes use of
     * them.
     */
    public interface FindStrategy {
        int search(String keyword);

        boolean next();

        boolean prior();
    }
}
