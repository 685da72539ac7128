/*
 * Checks that the app's Realm migration takes a store written at schema version 9 to version 10
 * exactly once. It also checks that the migrated schema holds the new fields of Player, PlayerAr,
 * Configuration and Diferential.
 */
package com.solrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void aVersionNineStoreIsMigratedOnceByGolfsMigration() {
        // Kept before the default is replaced, so the wrapper below can still call the app's own
        // migration.
        RealmConfiguration golf = Realm.getDefaultConfiguration();
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(9).build());
        // Rows of a version 9 store: their classes hold some of the fields the migration names.
        Rows.configuration();
        Rows.diferential(1, "1", null, "T", null);

        List<String> runs = new ArrayList<>();
        // A one-element array, so the lambda can hand the schema out.
        RealmSchema[] schema = new RealmSchema[1];
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(10)
                .migration((realm, oldVersion, newVersion) -> {
                    runs.add(oldVersion + "->" + newVersion);
                    golf.getMigration().migrate(realm, oldVersion, newVersion);
                    schema[0] = realm.getSchema();
                }).build());
        // Opening twice checks that the second open finds the store already at version 10 and runs
        // nothing, which the single entry in runs confirms.
        Realm.getDefaultInstance();
        Realm.getDefaultInstance();

        assertEquals(List.of("9->10"), runs);
        assertTrue(schema[0].get("Player").hasField("idmg"));
        assertTrue(schema[0].get("PlayerAr").hasField("idmg"));
        for (String field : new String[]{"crParMode", "sponsor_url", "sponsor_tit", "randa_tit", "randa_tit_en", "randa_android", "snap_url", "logo_url"}) {
            assertTrue(field, schema[0].get("Configuration").hasField(field));
        }
        assertTrue(schema[0].get("Diferential").hasField("idCard"));
    }
}
