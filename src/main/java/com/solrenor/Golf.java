/*
 * Sets up process-wide services when the app starts: it stores itself in a static field,
 * initializes Realm and Colorful, installs a default Realm configuration at schema version 10, and
 * registers a shared Picasso image loader backed by an OkHttp disk cache. The Realm migration
 * ignores the old and new version numbers and instead adds each column only if it is absent, so
 * the same steps serve any older schema. The Picasso client rewrites network responses so cached
 * images stay fresh for a year. getContext reaches the application context through the static
 * field, so it only works after onCreate has run.
 */
package com.solrenor;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.polaric.colorful.Colorful;

public class Golf extends MultiDexApplication {

    /**
     * Assigned in onCreate; getContext dereferences it and throws NullPointerException if called
     * before that.
     */
    private static Golf instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Realm.init runs before the RealmConfiguration builder below, because Realm must be
        // initialized before a configuration is built.
        Realm.init(this);
        Colorful.init(this);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(10)
                .migration((realm, oldVersion, newVersion) -> {
                    // Every column addition is guarded by hasField, so running this migration on a
                    // schema that already has some of the columns adds only the missing ones
                    // instead of failing on duplicates.
                    RealmObjectSchema playerSchema = realm.getSchema().get("Player");
                    if (!playerSchema.hasField("idmg")) {
                        playerSchema.addField("idmg", long.class);
                    }
                    RealmObjectSchema playerArSchema = realm.getSchema().get("PlayerAr");
                    if (!playerArSchema.hasField("idmg")) {
                        playerArSchema.addField("idmg", long.class);
                    }
                    RealmObjectSchema configurationSchema = realm.getSchema().get("Configuration");
                    if (!configurationSchema.hasField("crParMode")) {
                        configurationSchema.addField("crParMode", String.class);
                    }
                    // The sponsor and randa columns use the same hasField guard inside the helpers
                    // below.
                    addSponsor(configurationSchema);
                    addRanda(configurationSchema);
                    if (!configurationSchema.hasField("snap_url")) {
                        configurationSchema.addField("snap_url", String.class);
                    }
                    if (!configurationSchema.hasField("logo_url")) {
                        configurationSchema.addField("logo_url", String.class);
                    }
                    RealmObjectSchema diferentialSchema = realm.getSchema().get("Diferential");
                    if (!diferentialSchema.hasField("idCard")) {
                        // idCard is added as a boxed Long and so is nullable, unlike the primitive
                        // long idmg columns above; RevisionFragment checks getIdCard for null for
                        // this reason.
                        diferentialSchema.addField("idCard", Long.class);
                    }
                }).build();
        // Later Realm.getDefaultInstance calls, such as the one in RevisionFragment, open the
        // database with this configuration and migration.
        Realm.setDefaultConfiguration(realmConfiguration);

        // Instantiate an OkHttpClient for our Picasso instance
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(getApplicationContext().getCacheDir(), Integer.MAX_VALUE))
                .addNetworkInterceptor(chain -> {
                    // Only network responses pass through this interceptor; its Cache-Control
                    // header replaces the server's header with max-age 31536000 seconds (365
                    // days), so the cache, which is capped at Integer.MAX_VALUE bytes, can serve
                    // an image from disk for a year without asking the server again.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder().header("Cache-Control", "max-age=31536000").build();
                })
                .build();

        // Set the instance of Picasso
        Picasso.setSingletonInstance(new Picasso.Builder(getApplicationContext())
                .downloader(new OkHttp3Downloader(okHttpClient))
                .loggingEnabled(BuildConfig.DEBUG)
                .indicatorsEnabled(BuildConfig.DEBUG)
                .build());

    }

    private void addSponsor(RealmObjectSchema configurationSchema) {
        if (!configurationSchema.hasField("sponsor_url")) {
            configurationSchema.addField("sponsor_url", String.class);
        }
        if (!configurationSchema.hasField("sponsor_tit")) {
            configurationSchema.addField("sponsor_tit", String.class);
        }
    }

    private void addRanda(RealmObjectSchema configurationSchema) {
        if (!configurationSchema.hasField("randa_tit")) {
            configurationSchema.addField("randa_tit", String.class);
        }
        if (!configurationSchema.hasField("randa_tit_en")) {
            configurationSchema.addField("randa_tit_en", String.class);
        }
        if (!configurationSchema.hasField("randa_android")) {
            configurationSchema.addField("randa_android", String.class);
        }
    }

    /**
     * Returns the application context of the instance stored in onCreate.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

}
