package data;

import java.time.LocalDateTime;

import javax.persistence.*;

/**
 * One test taken by a subject (the ui calls it a session).
 */
@Entity
public class SessionInfo {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne
    private SubjectInfo subject;
    private LocalDateTime taken;

    protected SessionInfo() {
    }

    public SessionInfo(SubjectInfo subject, LocalDateTime taken) {
        this.subject = subject;
        this.taken = taken;
    }

    public SubjectInfo getSubject() {
        return subject;
    }

    public LocalDateTime getTaken() {
        return taken;
    }
}
