// Stand-in for Realm: live results that re-run their query on each access.
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.find().get(index);
    }

    @Override
    public int size() {
        return query.find().size();
    }

    public void deleteFromRealm(int index) {
        // Needs no transaction here, unlike Realm; saved at the next commit.
        query.objects.remove(get(index));
    }
}
