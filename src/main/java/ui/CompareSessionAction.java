/*
 * Shows one dialog listing the selected tests as numbered lines of formatted time. Numbering
 * follows table row order, which getSelectedRows gives ascending, so with the list loaded by time
 * taken the oldest test is Test 1.
 */
package ui;

import data.SessionInfo;

import java.awt.event.ActionEvent;

import javax.swing.*;

public class CompareSessionAction extends AbstractAction {

    private final JTable table;

    public CompareSessionAction(String name, JTable table) {
        super(name);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        String text = "";
        int number = 1;
        for (SessionInfo test : TestTableModel.selected(table)) {
            text += "Test " + number++ + ": " + TestTableModel.FORMAT.format(test.getTaken()) + "\n";
        }
        JOptionPane.showMessageDialog(table, text, "Compare Tests", JOptionPane.INFORMATION_MESSAGE);
    }
}
