/*
 * JPA entity naming one custom field, which the custom field map in SubjectInfo uses as its key.
 */
package data;

import javax.persistence.*;

@Entity
public class FieldDef {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String name;

    public String getName() {
        return name;
    }
}
