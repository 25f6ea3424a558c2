/*
 * Confirms with the count of selected tests, then deletes them: first from the database in one
 * transaction, then from the table's SessionListModel, which updates the table.
 */
package ui;

import data.SessionInfo;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.*;

public class DeleteSessionAction extends AbstractAction {

    private final JTable table;

    public DeleteSessionAction(String name, JTable table) {
        super(name);
        this.table = table;
    }

    public void actionPerformed(ActionEvent e) {
        List<SessionInfo> tests = TestTableModel.selected(table);
        if (JOptionPane.showConfirmDialog(table, "Delete " + tests.size() + " test(s)?", "Delete Tests", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // The database delete comes first, so if it throws, the rows stay in the list and match
        // what is stored.
        delete(tests);
        for (SessionInfo test : tests) {
            ((TestTableModel) table.getModel()).sessions.removeElement(test);
        }
    }

    @Transactional
    private void delete(List<SessionInfo> tests) {
        for (SessionInfo test : tests) {
            TransactionalAspect.getCurrentSession().delete(test);
        }
    }
}
