// Stand-in for Realm's query: conditions are ANDed left to right, or() starts a new group, and a row
// matches when any group matches. Field values are read by name from the model's declared fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(row -> Objects.equals(value, read(row, fieldName)));
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return add(row -> {
            Date date = (Date) read(row, fieldName);
            return date != null && !date.before(from) && !date.after(to);
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    /**
     * Unlike Realm's live, auto-updating results, this stub copies the matching rows once into a
     * plain list, so rows stored after the call never appear in it.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (RealmObject row : Realm.rows) {
            if (clazz.isInstance(row) && groups.stream().anyMatch(group -> group.stream().allMatch(p -> p.test(row)))) {
                results.add(clazz.cast(row));
            }
        }
        return results;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        RealmResults<E> results = findAll();
        Comparator<E> comparator = Comparator.comparing(row -> (Comparable) read(row, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        results.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    private Object read(Object row, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown field: " + fieldName, e);
        }
    }
}
