// Stand-in for Realm's query results: the rows found, as a list.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
