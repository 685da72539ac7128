// Stand-in for Realm's base class of stored models.
package io.realm;

public abstract class RealmObject {
}
