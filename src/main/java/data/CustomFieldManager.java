/*
 * Loads every custom field definition once, in name order, into an insertion-ordered map keyed by
 * name, so fieldNames iterates alphabetically and getFieldDef looks one up; nothing reloads the
 * map later.
 */
package data;

import java.util.*;

import ui.*;

public class CustomFieldManager {

    private final Map<String, FieldDef> fields = new LinkedHashMap<String, FieldDef>();

    public CustomFieldManager() {
        load();
    }

    @Transactional
    private void load() {
        for (FieldDef field : TransactionalAspect.getCurrentSession().createQuery("from data.FieldDef f order by f.name", FieldDef.class).list()) {
            fields.put(field.getName(), field);
        }
    }

    public Set<String> fieldNames() {
        return fields.keySet();
    }

    public FieldDef getFieldDef(String name) {
        return fields.get(name);
    }
}
