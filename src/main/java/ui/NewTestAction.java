/*
 * Records a test taken now for the subject in the model, then closes the frame and opens a fresh
 * view of that subject, whose test list is loaded anew and so includes the new test. With no
 * subject, it does nothing.
 */
package ui;

import com.jgoodies.binding.value.ValueModel;

import data.*;

import java.awt.event.ActionEvent;
import java.time.LocalDateTime;

import javax.swing.*;

public class NewTestAction extends AbstractAction {

    private final ValueModel subject;
    private final JFrame parent;

    public NewTestAction(ValueModel subject, JFrame parent) {
        super("New Test");
        this.subject = subject;
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        SubjectInfo info = (SubjectInfo) subject.getValue();
        if (info == null) {
            return;
        }
        record(info);
        parent.dispose();
        new ViewSubjectFrame(info);
    }

    @Transactional
    private void record(SubjectInfo info) {
        TransactionalAspect.getCurrentSession().save(new SessionInfo(info, LocalDateTime.now()));
    }
}
