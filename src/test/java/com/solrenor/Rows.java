/*
 * Test helper that writes the Realm rows the screens read. store commits any RealmObject in one
 * transaction on the default Realm. The typed helpers build a Configuration, Jugador or
 * Diferential with fixed values before storing it.
 */
package com.solrenor;

import com.solrenor.Models.Configuration;
import com.solrenor.Models.Diferential;
import com.solrenor.Models.Jugador;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Date;

/**
 * Puts rows into the store, as a sync with the server does.
 */
public class Rows {

    public static <E extends RealmObject> E store(E row) {
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealm(row));
        return row;
    }

    public static Configuration configuration() {
        Configuration configuration = new Configuration();
        // This is the colour the menu buttons are expected to take in WebFragmentTest.
        configuration.setColor("#1565C0");
        // Used as the fed value when a score card is opened.
        configuration.setHcp_asoc_dir("aag");
        return store(configuration);
    }

    public static Jugador jugador(String id, String index, String penalty, String vence) {
        Jugador jugador = new Jugador();
        jugador.setId(id);
        jugador.setIndex(index);
        jugador.setPenalty(penalty);
        jugador.setVence(vence);
        return store(jugador);
    }

    public static Diferential diferential(long id, String player, Date date, String tiposcore, Long idCard) {
        Diferential diferential = new Diferential();
        diferential.setId(id);
        diferential.setPlayer(player);
        diferential.setDate(date);
        diferential.setScore(84.6);
        diferential.setDif(12.3);
        diferential.setTiposcore(tiposcore);
        diferential.setSlope(128);
        diferential.setRating(71.5);
        // The club is derived from the id so tests can tell rows apart by their club text; for
        // example, id 3 gives "Club 3".
        diferential.setClub("Club " + id);
        diferential.setIdCard(idCard);
        return store(diferential);
    }
}
