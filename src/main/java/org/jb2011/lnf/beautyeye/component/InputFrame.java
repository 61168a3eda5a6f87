/*
 * Abstract dialog that lays out one right-aligned label and one input per entry of a
 * label-to-component map, with a submit button below them. When the button is pressed, each
 * component's current value is collected under its label, the frame is disposed, and the values go
 * to the subclass's submit. BJTextField, BJPasswordField and BJLabel give their text, BJComboBox
 * its selected item, and BJCheckBox and BJRadioButton a Boolean; any other component type is left
 * out.
 */
package org.jb2011.lnf.beautyeye.component;

import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public abstract class InputFrame extends BaseFrame {
    private static final long serialVersionUID = 1L;

    private BJButton submitBtn;

    public InputFrame() {
        submitBtn = new BJButton("\u0237   \ufffd\ufffd");
    }

    public void initControls(HashMap<String, JComponent> componentMap, String title) {
        // Rows are 40 pixels apart starting at 15, with room for the button below; three entries
        // give a frame height of 3 * 40 + 105 = 225.
        int height = componentMap.size() * 40 + 105;
        this.fixedSize(300, height).title(title);
        this.addComponentList(componentMap.values());
        this.addComponents(submitBtn);
        int top = 15;
        // Rows follow the HashMap's iteration order, not the order in which the entries were put
        // in.
        for (String text : componentMap.keySet()) {
            this.addLabel(text, 5, top, 95, 28).horizontalAlignment(SwingConstants.RIGHT);
            componentMap.get(text).setBounds(105, top, 160, 28);
            top += 40;
        }
        submitBtn.bounds(35, top + 5, 230, 35);
        submitBtn.addActionListener(action -> {
            HashMap<String, Object> values = new HashMap<>();
            for (String text : componentMap.keySet()) {
                JComponent component = componentMap.get(text);
                if (component instanceof BJTextField) {
                    values.put(text, ((BJTextField) component).getText());
                } else if (component instanceof BJPasswordField) {
                    values.put(text, ((BJPasswordField) component).getText());
                } else if (component instanceof BJComboBox) {
                    values.put(text, ((BJComboBox) component).getSelectedItem());
                } else if (component instanceof BJCheckBox) {
                    values.put(text, ((BJCheckBox) component).isSelected());
                } else if (component instanceof BJRadioButton) {
                    values.put(text, ((BJRadioButton) component).isSelected());
                } else if (component instanceof BJLabel) {
                    values.put(text, ((BJLabel) component).getText());
                }
            }
            dispose();
            submit(values);
        });
    }

    public void initControls(HashMap<String, JComponent> componentMap, int[] heights, String title) {
        // Height is 50 plus each row height with a 12-pixel gap, then the last row's height and
        // gap once more; heights {28, 60} give 50 + 40 + 72 + 72 = 234.
        int height = 50;
        for (Integer h : heights) {
            height += h + 12;
        }
        // heights must hold at least one entry, or this index throws.
        height += heights[heights.length - 1] + 12;
        this.fixedSize(300, height).title(title);
        this.addComponentList(componentMap.values());
        this.addComponents(submitBtn);
        int top = 15;
        int index = 0;
        for (String text : componentMap.keySet()) {
            // heights[i] sizes the i-th key in the map's iteration order, so heights needs an
            // entry for every key.
            int h = heights[index++];
            this.addLabel(text, 5, top, 95, 28).horizontalAlignment(SwingConstants.RIGHT);
            componentMap.get(text).setBounds(105, top, 160, h);
            top += h + 12;
        }
        // Unlike the first overload, the button sits directly at the running top, with no extra
        // 5-pixel offset.
        submitBtn.bounds(35, top, 230, 35);
        submitBtn.addActionListener(action -> {
            HashMap<String, Object> values = new HashMap<>();
            for (String text : componentMap.keySet()) {
                JComponent component = componentMap.get(text);
                if (component instanceof BJTextField) {
                    values.put(text, ((BJTextField) component).getText());
                } else if (component instanceof BJPasswordField) {
                    values.put(text, ((BJPasswordField) component).getText());
                } else if (component instanceof BJComboBox) {
                    values.put(text, ((BJComboBox) component).getSelectedItem());
                } else if (component instanceof BJCheckBox) {
                    values.put(text, ((BJCheckBox) component).isSelected());
                } else if (component instanceof BJRadioButton) {
                    values.put(text, ((BJRadioButton) component).isSelected());
                } else if (component instanceof BJLabel) {
                    values.put(text, ((BJLabel) component).getText());
                }
            }
            dispose();
            submit(values);
        });
    }

    /**
     * 确定回调函数
     */
    public abstract void submit(HashMap<String, Object> params);
}
