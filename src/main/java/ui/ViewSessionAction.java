/*
 * Shows the subject name, Subject Id and time of the first selected test in a dialog; at least one
 * row must be selected, as get(0) throws on an empty list.
 */
package ui;

import data.SessionInfo;

import java.awt.event.ActionEvent;

import javax.swing.*;

public class ViewSessionAction extends AbstractAction {

    private final JTable table;

    public ViewSessionAction(String name, JTable table) {
        super(name);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        SessionInfo test = TestTableModel.selected(table).get(0);
        String text = "Subject: " + test.getSubject().getName() + "\nSubject Id: " + test.getSubject().getSubject() + "\nTaken: " + TestTableModel.FORMAT.format(test.getTaken());
        JOptionPane.showMessageDialog(table, text, "View Test", JOptionPane.INFORMATION_MESSAGE);
    }
}
