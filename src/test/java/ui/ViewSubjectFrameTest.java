/*
 * Drives the real subject form and its test table against the database. Each test first clears
 * every window and table, seeds records through store and opens a frame on the Swing thread. It
 * then works the frame by accessible names through set, date and click. Dialogs are answered with
 * ok and answer, which return their message, and results are read back with sql.
 */
package ui;

import static org.junit.Assert.*;

import data.*;

import java.awt.*;
import java.awt.event.*;
import java.time.LocalDateTime;
import java.util.*;

import javax.swing.*;

import org.hibernate.query.NativeQuery;
import org.junit.*;

public class ViewSubjectFrameTest {

    /**
     * Suffix joining each subject to its custom field rows, so one row comes back for each stored
     * value.
     */
    static final String CUSTOM = " from SubjectInfo join SubjectInfo_customFields on id = SubjectInfo_id";

    @Before
    public void clean() {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        // Child tables are emptied before the tables they refer to.
        sql("delete from SessionInfo; delete from SubjectInfo_customFields; delete from SubjectInfo; delete from FieldDef");
        sql("insert into FieldDef(name) values (?1), (?2)", "Hand", "School");
    }

    @Test
    public void startOpensNewOrStoredSubject() {
        // UI.main only schedules its work; showing waits for the Swing thread before it looks for
        // the window.
        store(7, 0);
        UI.main(new String[0]);
        showing(JFrame.class, "New Subject");
        UI.main(new String[] {"7"});
        assertEquals("Ann Lee", text(showing(JFrame.class, "View Subject"), "Name:"));
        UI.main(new String[] {"9"});
        assertEquals("There is no subject with Subject Id 9.", answer("OK"));
    }

    @Test
    public void newSubjectFormShowsNextIdFieldsAndAge() {
        // The highest stored Subject Id is 41, so the form is expected to offer 42, with empty
        // custom fields that add nothing to the joined text.
        store(41, 0);
        JFrame f = open(null);
        assertEquals("42", text(f, "Subject Id:") + text(f, "Hand:") + text(f, "School:"));
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        // The thirtieth birthday falls tomorrow, so the age shown is 29.
        birth.add(Calendar.DATE, 1);
        date(f, birth.getTime());
        assertNotNull(find(f, JLabel.class, " Age: 29"));
    }

    @Test
    public void okRefusesMissingOrDuplicateInputThenInserts() {
        // The stored Ann Lee is expected to match "ann LEE" as a duplicate name, regardless of
        // letter case.
        store(1, 0);
        JFrame f = open(null);
        assertEquals("Please fill in the name.", ok(f, "OK", "OK"));
        set(f, "Name:", "   ");
        assertEquals("Please fill in the name.", ok(f, "OK", "OK"));
        set(f, "Name:", "ann LEE");
        assertEquals("Please fill in the birth date.", ok(f, "OK", "OK"));
        date(f, new Date());
        // Cancel on the duplicate warning keeps the form open with the typed name.
        assertTrue(ok(f, "OK", "Cancel").contains("matching names: 1990-03-14;"));
        assertEquals("ann LEE", text(f, "Name:"));
        set(f, "Name:", "Cher");
        set(f, "Hand:", "left");
        set(f, "School:", " ");
        click(f, "OK");
        assertFalse(f.isDisplayable());
        // Expected row: Subject Id 2, first name Cher, an empty last name and only the value left,
        // because the blank School value is not stored.
        assertEquals("[2Cher/left]", sql("select subject || firstName || '/' || lastName || customFields" + CUSTOM + " where subject = ?1", 2));
    }

    @Test
    public void viewShowsAndUpdatesTheStoredSubject() {
        // Each stored value is x plus the field name, such as xHand.
        JFrame f = open(store(3, 0));
        assertEquals("Ann Lee/xHand", text(f, "Name:") + "/" + text(f, "Hand:"));
        set(f, "Name:", "Mary Ann Jones");
        set(f, "Hand:", "");
        click(f, "OK");
        assertFalse(f.isDisplayable());
        // The name splits at its last space, and clearing Hand leaves only xSchool.
        assertEquals("[Mary Ann/Jones/xSchool]", sql("select firstName || '/' || lastName || '/' || customFields" + CUSTOM));
    }

    @Test
    public void cancelClosesWithoutSaving() {
        JFrame f = open(null);
        assertEquals("1", text(f, "Subject Id:"));
        set(f, "Name:", "Bob Ray");
        click(f, "Cancel");
        assertFalse(f.isDisplayable());
        assertEquals("[0]", sql("select count(*) from SubjectInfo"));
    }

    @Test
    public void deleteSubjectAsksFirst() {
        JFrame f = open(store(3, 2));
        assertEquals("Delete the subject Ann Lee and all of its tests?", ok(f, "Delete", "No"));
        assertTrue(f.isDisplayable());
        // Yes is expected to close the frame and leave no subject, field value or test behind.
        ok(f, "Delete", "Yes");
        assertEquals("false[000]", f.isDisplayable() + sql("select (select count(*) from SubjectInfo) || (select count(*) from SubjectInfo_customFields) || count(*) from SessionInfo"));
    }

    @Test
    public void newTestSavesTheSubjectAndReopensItUnlessRefused() {
        JFrame f = open(null);
        set(f, "Name:", "Bob Ray");
        date(f, new Date());
        click(f, "New Test");
        assertFalse(f.isDisplayable());
        f = showing(JFrame.class, "View Subject");
        // The reopened view lists the one test just recorded.
        assertEquals(1, find(f, JTable.class, null).getRowCount());
        set(f, "Name:", "");
        // An emptied name is expected to refuse New Test, and the frame stays open.
        assertEquals("Please fill in the name.", ok(f, "New Test", "OK"));
        assertTrue(f.isDisplayable());
        set(f, "Name:", "Bob Ray");
        click(f, "New Test");
        assertFalse(f.isDisplayable());
        assertEquals(2, find(showing(JFrame.class, "View Subject"), JTable.class, null).getRowCount());
    }

    @Test
    public void viewShowsTheSelectedTest() {
        // store saved the tests for days 3, 2 and 1, yet row 0 is the earliest, because the list
        // is ordered by time taken.
        JFrame f = open(store(3, 3));
        JTable tests = find(f, JTable.class, null);
        tests.setRowSelectionInterval(0, 0);
        assertEquals("Subject: Ann Lee\nSubject Id: 3\nTaken: 2020-01-01 00:00:00", ok(f, "View", "OK"));
        tests.setRowSelectionInterval(1, 1);
        // A double-click sent through the Swing thread runs View for the selected second row.
        SwingUtilities.invokeLater(() -> tests.dispatchEvent(new MouseEvent(tests, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 20, 2, false)));
        assertTrue(answer("OK").endsWith("2020-01-02 00:00:00"));
        // With two rows selected, View is expected to be disabled.
        tests.setRowSelectionInterval(1, 2);
        assertFalse(find(f, JButton.class, "View").isEnabled());
    }

    @Test
    public void deleteRemovesTheSelectedTests() {
        JFrame f = open(store(3, 3));
        JTable tests = find(f, JTable.class, null);
        // Searching only the row of test buttons picks the Delete button beside New Test, not
        // another button with the same name.
        Container buttons = find(f, JButton.class, "New Test").getParent();
        tests.setRowSelectionInterval(0, 0);
        assertEquals("Delete 1 test(s)?", ok(buttons, "Delete", "No"));
        tests.setRowSelectionInterval(0, 1);
        ok(buttons, "Delete", "Yes");
        // One row remains, and the native query prints the timestamp with a trailing .0.
        assertEquals("1[2020-01-03 00:00:00.0]", tests.getRowCount() + sql("select taken from SessionInfo"));
    }

    @Test
    public void compareShowsTheSelectedTestsOldestFirst() {
        JFrame f = open(store(3, 3));
        JTable tests = find(f, JTable.class, null);
        tests.setRowSelectionInterval(2, 2);
        assertFalse(find(f, JButton.class, "Compare").isEnabled());
        // Selecting all three rows lists them by row, oldest first, numbered from 1.
        tests.setRowSelectionInterval(0, 2);
        assertEquals("Test 1: 2020-01-01 00:00:00\nTest 2: 2020-01-02 00:00:00\nTest 3: 2020-01-03 00:00:00\n", ok(f, "Compare", "OK"));
    }

    /**
     * Saves Ann Lee with the given Subject Id, x plus the name in each custom field, and one test
     * at midnight on each day from tests down to 1 of January 2020, all in one transaction.
     */
    @Transactional
    static SubjectInfo store(int id, int tests) {
        SubjectInfo s = new SubjectInfo();
        s.setSubject(id);
        s.setName("Ann Lee");
        // GregorianCalendar counts months from 0, so month 2 is March.
        s.setBirthDate(new GregorianCalendar(1990, 2, 14));
        CustomFieldManager fields = new CustomFieldManager();
        for (String name : fields.fieldNames()) {
            s.getCustomFields().put(fields.getFieldDef(name), "x" + name);
        }
        TransactionalAspect.getCurrentSession().save(s);
        // Saved newest first to show that the list sorts by time, not by insertion; a tests value
        // above 31 would make LocalDateTime.of throw.
        for (int day = tests; day > 0; day--) {
            TransactionalAspect.getCurrentSession().save(new SessionInfo(s, LocalDateTime.of(2020, 1, day, 0, 0)));
        }
        return s;
    }

    /**
     * Runs native SQL with values bound to ?1, ?2 and so on; a select returns its rows as list
     * text such as [0], and anything else returns its update count.
     */
    @Transactional
    static String sql(String sql, Object... values) {
        NativeQuery<?> query = TransactionalAspect.getCurrentSession().createNativeQuery(sql);
        for (int i = 0; i < values.length; i++) {
            query.setParameter(i + 1, values[i]);
        }
        return sql.startsWith("select") ? query.list().toString() : "" + query.executeUpdate();
    }

    /**
     * Runs code on the Swing thread and waits for it, rethrowing failures as unchecked exceptions.
     */
    static void edt(Runnable run) {
        try {
            SwingUtilities.invokeAndWait(run);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the form on the Swing thread and returns it once it is showing, found by its title.
     */
    static JFrame open(SubjectInfo subject) {
        edt(() -> new ViewSubjectFrame(subject));
        return showing(JFrame.class, subject == null ? "New Subject" : "View Subject");
    }

    static String text(Container frame, String label) {
        return find(frame, JTextField.class, label).getText();
    }

    static void set(Container frame, String label, String text) {
        // Types the text and leaves the field, which commits the name field.
        edt(() -> {
            JTextField field = find(frame, JTextField.class, label);
            field.setText(text);
            // No real focus change happens, so each focus listener is told directly.
            for (FocusListener l : field.getFocusListeners()) {
                l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
        });
    }

    static void date(Container frame, Date date) {
        // The birth date editor is the component labelled Birthdate:, and the formatted text field
        // inside it takes the Date.
        edt(() -> find((Container) find(frame, JLabel.class, "Birthdate:").getLabelFor(), JFormattedTextField.class, null).setValue(date));
    }

    static void click(Container root, String button) {
        // Queued rather than awaited, because an action that opens a modal dialog would block
        // until the dialog closed.
        SwingUtilities.invokeLater(() -> find(root, JButton.class, button).doClick());
        // Returns when the action has ended or shows a dialog.
        edt(() -> { });
    }

    /**
     * Clicks a button that opens a dialog, answers it and returns the dialog's message.
     */
    static String ok(Container root, String button, String answer) {
        click(root, button);
        return answer(answer);
    }

    static String answer(String button) {
        // Finds the showing option pane, clicks the given button and returns the pane's message.
        JOptionPane pane = showing(JOptionPane.class, null);
        click(pane, button);
        return pane.getMessage().toString();
    }

    static <T> T showing(Class<T> type, String name) {
        // Waiting for the Swing thread first lets queued windows appear; when nothing matches, it
        // fails with the name it sought.
        edt(() -> { });
        for (Window w : Window.getWindows()) {
            T found = w.isShowing() ? find(w, type, name) : null;
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError(name);
    }

    /** Finds by accessible name: a button's text, a frame's title or a field's label. */
    static <T> T find(Container c, Class<T> type, String name) {
        // Searches depth-first: the container itself, then each child in component order, so the
        // first match wins. Every child is cast to Container, which holds for Swing components.
        if (type.isInstance(c) && (name == null || name.equals(c.getAccessibleContext().getAccessibleName()))) {
            return type.cast(c);
        }
        for (Component child : c.getComponents()) {
            T found = find((Container) child, type, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
