// Stand-in for Realm's schema: for each model class's simple name, its set of field names.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    /** A class the store holds nothing of gets an empty schema, as an older store would hold it. */
    public RealmObjectSchema get(String className) {
        return classes.computeIfAbsent(className, name -> new RealmObjectSchema());
    }

    /** Records a model class's declared fields when its first row is stored. */
    void record(Class<?> clazz) {
        if (classes.containsKey(clazz.getSimpleName())) return;
        RealmObjectSchema objectSchema = get(clazz.getSimpleName());
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                objectSchema.addField(field.getName(), field.getType());
            }
        }
    }
}
