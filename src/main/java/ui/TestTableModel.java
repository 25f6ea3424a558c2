/*
 * Table adapter that shows each test in the list in a single "Date and Time" column, formatted as
 * year-month-day hours:minutes:seconds; selected maps a table's selected rows back to their tests,
 * in ascending row order.
 */
package ui;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import data.SessionInfo;

import java.time.format.DateTimeFormatter;
import java.util.*;

import javax.swing.JTable;

public class TestTableModel extends AbstractTableAdapter<SessionInfo> {

    static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Package-visible so DeleteSessionAction can remove deleted tests from the list.
     */
    final SessionListModel sessions;

    public TestTableModel(SessionListModel sessions) {
        super(sessions, "Date and Time");
        this.sessions = sessions;
    }

    public Object getValueAt(int row, int column) {
        return FORMAT.format(getRow(row).getTaken());
    }

    static List<SessionInfo> selected(JTable table) {
        List<SessionInfo> selected = new ArrayList<SessionInfo>();
        for (int row : table.getSelectedRows()) {
            selected.add(((TestTableModel) table.getModel()).getRow(row));
        }
        return selected;
    }
}
