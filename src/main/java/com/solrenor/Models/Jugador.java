package com.solrenor.Models;

import io.realm.RealmObject;

/**
 * A player with his handicap index. A non-empty penalty marks the index as penalised until vence.
 */
public class Jugador extends RealmObject {

    private String id;
    private String index;
    private String penalty;
    private String vence;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getPenalty() {
        return penalty;
    }

    public void setPenalty(String penalty) {
        this.penalty = penalty;
    }

    public String getVence() {
        return vence;
    }

    public void setVence(String vence) {
        this.vence = vence;
    }
}
