/*
 * Entry point that, on the Swing thread, opens either a blank subject form or the view of the
 * subject whose Subject Id is the first argument. When no subject has that Id, it shows a message
 * instead.
 */
package ui;

import data.SubjectInfo;

import java.util.List;

import javax.swing.*;

public class UI {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            if (args.length == 0) {
                new ViewSubjectFrame();
                return;
            }
            // A non-numeric argument makes parseInt throw NumberFormatException, and any arguments
            // after the first are ignored.
            SubjectInfo subject = find(Integer.parseInt(args[0]));
            if (subject == null) {
                JOptionPane.showMessageDialog(null, "There is no subject with Subject Id " + args[0] + ".");
            } else {
                new ViewSubjectFrame(subject);
            }
        });
    }

    @Transactional
    private static SubjectInfo find(int subject) {
        // Subject Id is not the key, so the match with the lowest key wins.
        List<SubjectInfo> found = TransactionalAspect.getCurrentSession().createQuery("from data.SubjectInfo o where o.subject = :subject order by o.id", SubjectInfo.class).setParameter("subject", subject).setMaxResults(1).list();
        return found.isEmpty() ? null : found.get(0);
    }
}
