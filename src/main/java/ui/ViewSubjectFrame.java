/*
 * Builds a Swing window that creates a new SubjectInfo or edits an existing one, binding its
 * widgets to JGoodies buffered models so edits stay in the buffer until committed. validateAndSave
 * commits the buffer, rejects a blank name or missing birth date, warns about subjects with the
 * same birth date, name or identifier, copies the custom-field text boxes into a map, then saves
 * or updates through the current Hibernate session. An existing subject also gets a delete button
 * and a table of its test sessions with view, delete and compare actions. The constructor packs
 * and shows the frame, and dispose releases the presentation model.
 */
package ui;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.binding.value.ValueModel;

import data.CustomFieldManager;
import data.FieldDef;
import data.SubjectInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class ViewSubjectFrame extends JFrame {

    private final SubjectInfo info;
    /**
     * Starts true and is set to false only when the constructor builds a fresh subject; it then
     * decides whether save inserts or updates and whether stored custom fields are loaded.
     */
    private boolean edit = true;
    private final PresentationModel<SubjectInfo> subjectModel;
    /**
     * Maps each custom field name to its text box, so validateAndSave can read the typed values
     * back.
     */
    Map<String, JTextField> custom = new HashMap<String, JTextField>();

    public ViewSubjectFrame() {
        this(null);
    }

    public ViewSubjectFrame(SubjectInfo info) {
        // The title is chosen from the argument before the null case replaces it with a new
        // subject.
        super(info != null ? "View Subject" : "New Subject");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        if (info == null) {
            info = new SubjectInfo();
            // A new subject starts with an identifier one past the largest stored one.
            info.setSubject(nextSubject());
            edit = false;
        }
        this.info = info;
        // Widgets bound to buffered models leave info untouched until triggerCommit runs in
        // validateAndSave.
        subjectModel = new PresentationModel<SubjectInfo>(info);
        setLayout(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout());
        top.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        URL url = UI.class.getResource("tova_desktop_logo.png");
        top.add(new JLabel(new ImageIcon(url), SwingConstants.CENTER), BorderLayout.NORTH);
        JPanel fields = new LabelledPanel();
        fields.add("Subject Id:", BasicComponentFactory.createIntegerField(subjectModel.getBufferedModel("subject")));
        fields.add("Name:", BasicComponentFactory.createTextField(subjectModel.getBufferedModel("name")));
        Container dob = Box.createHorizontalBox();
        ValueModel birthDateModel = subjectModel.getBufferedModel("birthDate");
        // The date field and the age label both read the same buffered birth date model.
        dob.add(BasicComponentFactory.createDateField(new CalendarConverter(birthDateModel)));
        dob.add(BasicComponentFactory.createLabel(new AgeConverter(birthDateModel)));
        fields.add("Birthdate:", dob);
        JPanel gender = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        ValueModel genderModel = subjectModel.getBufferedModel("male");
        // Both radio buttons share one model; choosing Male writes TRUE and Female writes FALSE.
        gender.add(BasicComponentFactory.createRadioButton(genderModel, Boolean.TRUE, "Male"));
        gender.add(BasicComponentFactory.createRadioButton(genderModel, Boolean.FALSE, "Female"));
        fields.add("Gender:", gender);
        CustomFieldManager mgr = new CustomFieldManager();
        // For a new subject this map is empty, so values.get yields null and each text box starts
        // blank.
        Map<String, String> values = getCustomFields();
        for (String customField : mgr.fieldNames()) {
            JTextField customText = new JTextField(values.get(customField));
            custom.put(customField, customText);
            fields.add(customField + ":", customText);
        }
        top.add(fields, BorderLayout.CENTER);
        if (edit) {
            JPanel right = new JPanel();
            DeleteSubjectAction deleteSubject = new DeleteSubjectAction();
            deleteSubject.setEnabled(edit);
            right.add(new JButton(deleteSubject));
            top.add(right, BorderLayout.EAST);
        }
        add(top, BorderLayout.NORTH);
        // Reading this value commits the buffered fields, validates and saves the subject before
        // handing it to the new-test action; a refused subject gives null. setValue is ignored.
        final NewTestAction newTest = new NewTestAction(new AbstractValueModel() {

            public Object getValue() {
                return validateAndSave() ? ViewSubjectFrame.this.info : null;
            }

            public void setValue(Object o) {
            }
        }, this);
        if (edit) {
            // The session list follows the model's bean channel, which holds the subject being
            // shown.
            final SessionListModel sessionList = new SessionListModel(subjectModel.getBeanChannel());
            final TestTableModel testModel = new TestTableModel(sessionList);
            final JTable tests = new JTable(testModel);
            tests.getTableHeader().setReorderingAllowed(false);
            JPanel center = new JPanel(new BorderLayout());
            center.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
            center.add(new JLabel("Test Information"), BorderLayout.NORTH);
            center.add(new JScrollPane(tests), BorderLayout.CENTER);
            add(center, BorderLayout.CENTER);
            Box buttons = Box.createVerticalBox();
            buttons.add(new JButton(newTest));
            final Action view = new ViewSessionAction("View", tests);
            tests.addMouseListener(new DoubleClickAdapter(view));
            buttons.add(new JButton(view));
            final Action deleteTest = new DeleteSessionAction("Delete", tests);
            buttons.add(new JButton(deleteTest));
            final Action compare = new CompareSessionAction("Compare", tests);
            buttons.add(new JButton(compare));
            add(buttons, BorderLayout.EAST);
            tests.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                // set the initial enabled state of the actions
                {
                    valueChanged(null);
                }

                // With two rows selected, view is disabled while delete and compare are enabled;
                // with one row, view and delete are enabled and compare is not.
                public void valueChanged(ListSelectionEvent e) {
                    int num_selected = tests.getSelectedRowCount();
                    view.setEnabled(num_selected == 1);
                    deleteTest.setEnabled(num_selected > 0);
                    compare.setEnabled(num_selected > 1);
                }
            });
        }
        JPanel bottom = new JPanel();
        // In edit mode the new-test button sits in the side column instead, so it is added here
        // only for a new subject.
        if (!edit) {
            bottom.add(new JButton(newTest));
        }
        bottom.add(new JButton(new OkAction()));
        bottom.add(new JButton(new DisposeAction(this, "Cancel")));
        add(bottom, BorderLayout.SOUTH);
        // The constructor shows the window itself, so callers only need to create it.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    @Override
    public void dispose() {
        // Releasing the model detaches it from the subject bean before the window goes away.
        subjectModel.release();
        super.dispose();
    }

    @Transactional
    private Map<String, String> getCustomFields() {
        Map<String, String> values = new HashMap<String, String>();
        if (edit) {
            Session session = TransactionalAspect.getCurrentSession();
            session.lock(info, LockMode.READ);
            for (Map.Entry<FieldDef, String> entry : info.getCustomFields().entrySet()) {
                values.put(entry.getKey().getName(), entry.getValue());
            }
        }
        return values;
    }

    class DeleteSubjectAction extends AbstractAction {

        DeleteSubjectAction() {
            super("Delete");
        }

        public void actionPerformed(ActionEvent e) {
            if (DeleteSubjectInfo.confirm(info)) {
                dispose();
            }
        }
    }

    class OkAction extends AbstractAction {

        OkAction() {
            super("OK");
        }

        public void actionPerformed(ActionEvent e) {
            if (!validateAndSave()) {
                return;
            }
            dispose();
        }
    }

    private boolean validateAndSave() {
        // The commit has to come first, or validate would check the old values instead of what was
        // typed.
        subjectModel.triggerCommit();
        if (!validate(info)) {
            return false;
        }
        CustomFieldManager mgr = new CustomFieldManager();
        Map<FieldDef, String> map = new HashMap<FieldDef, String>();
        // A box that is blank or holds only spaces gets no entry in the map handed to
        // setCustomFields.
        for (String customField : custom.keySet()) {
            String newValue = custom.get(customField).getText().trim();
            if (newValue.length() > 0) {
                map.put(mgr.getFieldDef(customField), newValue);
            }
        }
        info.setCustomFields(map);
        // When validation fails, the edits have already been committed into info, but nothing is
        // saved.
        save(info);
        return true;
    }

    @Transactional
    private boolean validate(SubjectInfo subject) {
        if (subject.getName() == null || subject.getName().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Please fill in the name.");
            return false;
        }
        if (subject.getBirthDate() == null) {
            JOptionPane.showMessageDialog(this, "Please fill in the birth date.");
            return false;
        }
        Session session = TransactionalAspect.getCurrentSession();
        // Excluding the subject's own id keeps an edited subject from matching itself.
        List<SubjectInfo> matching = session.createCriteria(SubjectInfo.class).add(Restrictions.eq("birthDate", subject.getBirthDate())).add(Restrictions.ne("id", subject.getId())).list();
        if (matching != null && !matching.isEmpty()) {
            String msg = "There are subjects with matching birthdates: ";
            for (SubjectInfo s : matching) {
                msg += s.getName() + "; ";
            }
            // Only Cancel aborts; closing the dialog returns CLOSED_OPTION and continues.
            if (JOptionPane.CANCEL_OPTION == JOptionPane.showConfirmDialog(this, msg + " Continue?", "Duplicate Birthdate", JOptionPane.OK_CANCEL_OPTION)) {
                return false;
            }
        }
        // ilike with no wildcards compares whole values ignoring case, so a stored "Smith" matches
        // "smith"; both first and last name must match.
        matching = session.createCriteria(SubjectInfo.class).add(Restrictions.conjunction().add(Restrictions.ilike("lastName", subject.getLastName())).add(Restrictions.ilike("firstName", subject.getFirstName()))).add(Restrictions.ne("id", subject.getId())).list();
        if (matching != null && !matching.isEmpty()) {
            String msg = "There are subjects with matching names: ";
            for (SubjectInfo s : matching) {
                // Each match is listed by birth date in ISO year-month-day form, because its name
                // is the same as the one typed.
                msg += String.format("%tF; ", s.getBirthDate());
            }
            if (JOptionPane.CANCEL_OPTION == JOptionPane.showConfirmDialog(this, msg + " Continue?", "Duplicate Name", JOptionPane.OK_CANCEL_OPTION)) {
                return false;
            }
        }
        // The identifier check catches a typed-in subject number that another subject already
        // uses.
        matching = session.createCriteria(SubjectInfo.class).add(Restrictions.eq("subject", subject.getSubject())).add(Restrictions.ne("id", subject.getId())).list();
        if (matching != null && !matching.isEmpty()) {
            String msg = "There are subjects with matching identifiers: ";
            for (SubjectInfo s : matching) {
                msg += s.getName() + "; ";
            }
            if (JOptionPane.CANCEL_OPTION == JOptionPane.showConfirmDialog(this, msg + " Continue?", "Duplicate Identifier", JOptionPane.OK_CANCEL_OPTION)) {
                return false;
            }
        }
        return true;
    }

    @Transactional
    private void save(SubjectInfo subject) {
        Session session = TransactionalAspect.getCurrentSession();
        // An existing subject is updated; a new one is inserted with save.
        if (edit) {
            session.update(subject);
        } else {
            session.save(subject);
        }
    }

    @Transactional
    private int nextSubject() {
        Session session = TransactionalAspect.getCurrentSession();
        // max is null when no subjects exist, giving 1; a largest identifier of 41 gives 42.
        Integer maxSubject = (Integer) session.createQuery("select max(o.subject) from data.SubjectInfo o").uniqueResult();
        if (maxSubject == null) {
            return 1;
        } else {
            return maxSubject.intValue() + 1;
        }
    }
}
