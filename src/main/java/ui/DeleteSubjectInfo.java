/*
 * Asks whether to delete a subject with all its tests and, on Yes, deletes both in one
 * transaction; confirm returns whether the deletion happened.
 */
package ui;

import data.SubjectInfo;

import javax.swing.JOptionPane;

import org.hibernate.Session;

public class DeleteSubjectInfo {

    public static boolean confirm(SubjectInfo subject) {
        if (JOptionPane.showConfirmDialog(null, "Delete the subject " + subject.getName() + " and all of its tests?", "Delete Subject", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        delete(subject);
        return true;
    }

    @Transactional
    private static void delete(SubjectInfo subject) {
        Session session = TransactionalAspect.getCurrentSession();
        // Tests refer to the subject, so they are removed first in one bulk statement, before the
        // subject row they point to.
        session.createQuery("delete from data.SessionInfo s where s.subject = :subject").setParameter("subject", subject).executeUpdate();
        session.delete(subject);
    }
}
