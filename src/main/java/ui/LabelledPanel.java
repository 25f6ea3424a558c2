/*
 * Panel that lays out rows, each a right-aligned label beside a component filled horizontally.
 */
package ui;

import java.awt.*;

import javax.swing.*;

public class LabelledPanel extends JPanel {

    public LabelledPanel() {
        super(new GridBagLayout());
    }

    @Override
    public Component add(String label, Component component) {
        GridBagConstraints c = new GridBagConstraints();
        // Each row adds two components, so rows get y values 0, 2, 4 and so on; the unused values
        // take no space.
        c.gridy = getComponentCount();
        c.insets = new Insets(1, 4, 1, 4);
        c.anchor = GridBagConstraints.LINE_END;
        JLabel text = new JLabel(label);
        // This makes the label text the component's accessible name.
        text.setLabelFor(component);
        add(text, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        add(component, c);
        return component;
    }
}
