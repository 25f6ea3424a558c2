/*
 * JPA entity for one subject's details, built as a JGoodies Model bean whose getters and setters a
 * form can bind to. The full name is stored split into first and last parts, and custom field
 * values sit in an element collection keyed by FieldDef.
 */
package data;

import com.jgoodies.binding.beans.Model;

import java.util.*;

import javax.persistence.*;

@Entity
public class SubjectInfo extends Model {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;
    /** The Subject Id the user sees and edits; not the key. */
    private int subject;
    private String firstName;
    private String lastName;
    @Temporal(TemporalType.DATE)
    private Calendar birthDate;
    private Boolean male;
    @ElementCollection
    private Map<FieldDef, String> customFields = new HashMap<FieldDef, String>();

    public long getId() {
        return id;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Joins the parts with a space, then trims, so a lastName of "" gives just the first name; the
     * result is null only while no name has been set, since setName never stores null.
     */
    public String getName() {
        return firstName == null ? null : (firstName + " " + lastName).trim();
    }

    /** Splits at the last space ("Cher" is "Cher" and ""): neither part is null. */
    public void setName(String name) {
        // A null name throws NullPointerException here. "Mary Ann Jones" gives "Mary Ann" and
        // "Jones", and letter case is kept as typed.
        int i = name.lastIndexOf(' ');
        firstName = i < 0 ? name : name.substring(0, i);
        lastName = i < 0 ? "" : name.substring(i + 1);
    }

    public Calendar getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Calendar birthDate) {
        this.birthDate = birthDate;
    }

    public Boolean getMale() {
        return male;
    }

    public void setMale(Boolean male) {
        this.male = male;
    }

    public Map<FieldDef, String> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(Map<FieldDef, String> customFields) {
        this.customFields = customFields;
    }
}
