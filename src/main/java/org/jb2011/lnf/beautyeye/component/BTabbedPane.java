/*
 * Shows a row or column of tab buttons, each paired with a content panel, and keeps only the panel
 * of the selected button visible. addTab stores each pair in insertion order. Clicks and
 * setSelectedIndex both go through select, which restores the old button's look, swaps panel
 * visibility and then notifies the registered SelectHandlers. doLayout places the button strip on
 * the side given by type and gives every content panel the remaining area. The index-based methods
 * count tabs in the order they were added.
 */
package org.jb2011.lnf.beautyeye.component;

import com.renrifen.craky.component.JCPanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BTabbedPane extends JCPanel {

    private static final long serialVersionUID = 1L;
    /**
     * The LinkedHashMap keeps addTab order, so layout order, setSelectedIndex and setTitleAt
     * indices all match the order tabs were added.
     */
    private LinkedHashMap<BJButton, JCPanel> panelMap = new LinkedHashMap<>();
    public TabbedType type;
    /**
     * tabOffset is the gap between neighbouring buttons. tabMargin pads above and below the
     * buttons in TOP and BOTTOM strips. tabWidth sets strip and button width only for LEFT and
     * RIGHT.
     */
    public int tabOffset = 10;
    public int tabHeight = 45;
    public int tabWidth = 160;
    public int tabMargin = 15;
    public Color tabColor = getBackground();
    public JCPanel buttonPanel = new JCPanel();
    private ArrayList<SelectHandler> handlers = new ArrayList<>();
    public BJButton selectedBtn; //当前选中按钮

    public BTabbedPane() {
        this(TabbedType.TOP);
    }

    public BTabbedPane(TabbedType type) {
        this.type = type;
        addComponents(buttonPanel);
    }

    /**
     * The panel starts hidden and becomes visible only through select. The first tab is selected
     * automatically because the map holds exactly one entry right after the put.
     */
    public BJButton addTab(String name, JCPanel panel) {
        BJButton button = new BJButton(name);
        panel.setVisible(false);
        addComponents(panel);
        buttonPanel.add(button);
        panelMap.put(button, panel);
        if (panelMap.size() == 1) {
            //默认选中第一个
            select(button);
        }
        button.addActionListener(action -> {
            select(button);
        });
        doLayout();
        return button;
    }

    public void addHandler(SelectHandler handler) {
        handlers.add(handler);
    }

    /**
     * Does nothing when the button is already selected, so handlers are not told twice. Buttons
     * with a custom colour skip normal() and blue() but still call initColor(). Handlers run after
     * the new state is set.
     */
    private void select(BJButton button) {
        if (button.equals(selectedBtn) && selectedBtn != null) {
            return;
        }
        if (selectedBtn != null) {
            selectedBtn.isSelect = false;
            panelMap.get(selectedBtn).setVisible(false);
            if (!selectedBtn.useCustomerColor) {
                selectedBtn.normal();
            }
            selectedBtn.initColor();
        }
        selectedBtn = button;
        selectedBtn.isSelect = true;
        panelMap.get(selectedBtn).setVisible(true);
        if (!selectedBtn.useCustomerColor) {
            selectedBtn.blue();
        }
        selectedBtn.initColor();
        handlers.forEach(handler -> {
            handler.handleSelect(selectedBtn, panelMap.get(selectedBtn));
        });
    }

    /**
     * Changes only the buttons added so far; buttons from later addTab calls keep their borders.
     */
    public BTabbedPane hideButtonBorder() {
        for (BJButton button : panelMap.keySet()) {
            button.noBorder = true;
            button.noRoundCorner = true;
            button.setBorder(null);
        }
        return this;
    }

    /**
     * Button bounds are relative to buttonPanel. For TOP with an 800x600 pane and the defaults,
     * the strip is 795x75, each panel sits at y=75 with size 795x525, and each button starts
     * preferred width + 10 to the right of the one before. LEFT and RIGHT stack buttons 55 apart.
     */
    @Override
    public void doLayout() {
        int top = 0;
        int left = 0;
        switch (type) {
            case LEFT:
                buttonPanel.setBounds(0, 0, tabWidth, getHeight());
                for (BJButton button : panelMap.keySet()) {
                    JCPanel panel = panelMap.get(button);
                    button.bounds(0, top, tabWidth, tabHeight);
                    panel.bounds(tabWidth, 0, getWidth() - tabWidth, getHeight());
                    top += tabHeight + tabOffset;
                }
                break;
            case TOP:
                left = 0;
                buttonPanel.setBounds(0, 0, getWidth() - 5, tabHeight + tabMargin * 2);
                for (BJButton button : panelMap.keySet()) {
                    JCPanel panel = panelMap.get(button);
                    button.bounds(left, tabMargin, button.getPreferredWidth(), tabHeight);
                    panel.bounds(0, tabHeight + tabMargin * 2, getWidth() - 5, getHeight() - tabHeight - tabMargin * 2);
                    left += button.getPreferredWidth() + tabOffset;
                }
                break;
            case RIGHT:
                top = 0;
                buttonPanel.setBounds(getWidth() - tabWidth, 0, tabWidth, getHeight());
                for (BJButton button : panelMap.keySet()) {
                    JCPanel panel = panelMap.get(button);
                    button.bounds(0, top, tabWidth, tabHeight);
                    panel.bounds(0, 0, getWidth() - tabWidth, getHeight());
                    top += tabHeight + tabOffset;
                }
                break;
            case BOTTOM:
                left = 0;
                buttonPanel.setBounds(0, getHeight() - tabHeight - tabMargin * 2, getWidth(), tabHeight + tabMargin * 2);
                for (BJButton button : panelMap.keySet()) {
                    JCPanel panel = panelMap.get(button);
                    button.bounds(left, tabMargin, button.getPreferredWidth(), tabHeight);
                    panel.bounds(0, 0, getWidth(), getHeight() - tabHeight - tabMargin * 2);
                    left += button.getPreferredWidth() + tabOffset;
                }
                break;
        }
    }

    /**
     * An index outside 0..getTabCount()-1 matches no button, so nothing changes.
     */
    public void setSelectedIndex(int selectedIndex) {
        int index = 0;
        for (BJButton button : panelMap.keySet()) {
            if (index == selectedIndex) {
                select(button);
                break;
            }
            index++;
        }
    }

    public int getTabCount() {
        return panelMap.size();
    }

    /**
     * Marks every existing button as custom-coloured, so later select calls no longer reset it
     * through normal() or blue().
     */
    public void setTabBackColor(Color color) {
        buttonPanel.setBackground(color);
        for (BJButton button : panelMap.keySet()) {
            button.useCustomerColor = true;
            button.setColor(color, Color.white);
            button.blue();
        }
    }

    /**
     * Like setSelectedIndex, an index outside range leaves every title unchanged.
     */
    public void setTitleAt(int i, String title) {
        int count = 0;
        for (BJButton button : panelMap.keySet()) {
            if (count == i) {
                button.setText(title);
                break;
            }
            count++;
        }
    }

    /**
     * The base handleSelect does nothing; register a subclass that overrides it to react to
     * selection changes.
     */
    public static class SelectHandler {
        private BTabbedPane tabbedPane;

        public SelectHandler(BTabbedPane tabbedPane) {
            this.tabbedPane = tabbedPane;
        }

        public void handleSelect(BJButton button, JCPanel panel) {
        }
    }

    public enum TabbedType {
        LEFT, TOP, RIGHT, BOTTOM
    }

}
