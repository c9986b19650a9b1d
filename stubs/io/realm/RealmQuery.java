// Stand-in for Realm: matches stored objects of one class by String field equality.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    final List<RealmObject> objects;
    private final Class<E> type;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(List<RealmObject> objects, Class<E> type) {
        this.objects = objects;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(new String[]{field, value});
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> list = find();
        return list.isEmpty() ? null : list.get(0);
    }

    List<E> find() {
        List<E> list = new ArrayList<>();
        try {
            next:
            for (RealmObject object : objects) {
                if (!type.isInstance(object)) {
                    continue;
                }
                for (String[] condition : conditions) {
                    // An unknown field name fails only when the query runs, as
                    // IllegalArgumentException, where Realm rejects it already in equalTo.
                    Field field = type.getDeclaredField(condition[0]);
                    field.setAccessible(true);
                    if (!Objects.equals(field.get(object), condition[1])) {
                        continue next;
                    }
                }
                list.add(type.cast(object));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return list;
    }
}
