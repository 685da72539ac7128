// Stand-in for Realm's DynamicRealm: the store's schema as a migration sees it.
package io.realm;

public class DynamicRealm {
    public RealmSchema getSchema() {
        return Realm.schema;
    }
}
