/*
 * List model filled once, when built, with the current subject's tests in order of time taken;
 * later changes to the channel or the database do not reload it.
 */
package ui;

import com.jgoodies.binding.value.ValueModel;

import data.*;

import java.util.List;

import javax.swing.DefaultListModel;

public class SessionListModel extends DefaultListModel<SessionInfo> {

    public SessionListModel(ValueModel beanChannel) {
        addAll(load((SubjectInfo) beanChannel.getValue()));
    }

    @Transactional
    private static List<SessionInfo> load(SubjectInfo subject) {
        return TransactionalAspect.getCurrentSession().createQuery("from data.SessionInfo s where s.subject = :subject order by s.taken", SessionInfo.class).setParameter("subject", subject).list();
    }
}
