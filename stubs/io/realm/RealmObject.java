// Stand-in for Realm: base class of stored model objects.
package io.realm;

public abstract class RealmObject {
}
