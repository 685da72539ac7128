// Stand-in for the Realm database (io.realm), written from this app's calls: rows and schema are held
// in memory, since Realm's Android native library does not load on this JVM.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static List<RealmObject> rows;
    static RealmSchema schema;
    static long version;
    private static RealmConfiguration defaultConfiguration;
    private boolean closed;

    /** Starts an empty store, held in memory. */
    public static void init(Context context) {
        rows = new ArrayList<>();
        schema = new RealmSchema();
        version = -1;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** Opens the store; an older one is migrated once to the configuration's schema version. */
    public static Realm getDefaultInstance() {
        long newVersion = defaultConfiguration.schemaVersion;
        if (version >= 0 && version < newVersion && defaultConfiguration.migration != null) {
            defaultConfiguration.migration.migrate(new DynamicRealm(), version, newVersion);
        }
        if (version < newVersion) {
            version = newVersion;
        }
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        schema.record(object.getClass());
        rows.add(object);
        return object;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
