package ui;

import data.*;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.*;
import org.hibernate.*;
import org.hibernate.cfg.Configuration;

/**
 * Runs each @Transactional method in a session and transaction, committed when it returns and
 * rolled back when it throws; one called inside another joins it. The factory is built when the
 * first one runs. Settings: hibernate.properties.
 */
@Aspect
public class TransactionalAspect {

    private static final ThreadLocal<Session> current = new ThreadLocal<Session>();
    private static final SessionFactory factory = new Configuration().addAnnotatedClass(SubjectInfo.class).addAnnotatedClass(FieldDef.class).addAnnotatedClass(SessionInfo.class).buildSessionFactory();

    public static Session getCurrentSession() {
        return current.get();
    }

    @Around("execution(@ui.Transactional * *(..))")
    public Object transact(ProceedingJoinPoint method) throws Throwable {
        if (current.get() != null) {
            return method.proceed();
        }
        Session session = factory.openSession();
        current.set(session);
        Transaction tx = session.beginTransaction();
        try {
            Object result = method.proceed();
            tx.commit();
            return result;
        } catch (Throwable t) {
            if (tx.isActive()) {
                tx.rollback();
            }
            throw t;
        } finally {
            current.remove();
            session.close();
        }
    }
}
