/*
 * Realm model of one handicap differential, with a plain getter and setter per field. In the
 * tests, a row appears on the revision screen only for the Jugador whose id equals player. On that
 * screen, score and dif are shown formatted and slope and rating are shown together. A non-null
 * idCard makes the row open a score card.
 */
package com.solrenor.Models;

import io.realm.RealmObject;

import java.util.Date;

/**
 * One handicap differential of a player. tiposcore is "T" (tournament), "A" or "H" (practice) or
 * "C" (combined); idCard is null when the round has no score card.
 */
public class Diferential extends RealmObject {

    private long id;
    private String player;
    private Date date;
    private double score;
    private double dif;
    private String tiposcore;
    /**
     * Shown together with rating as slope/rating; for example, 128 and 71.5 are shown as
     * "128/71.5".
     */
    private int slope;
    private double rating;
    /**
     * When true, the adapter draws this row's differential in bold.
     */
    private boolean is_used;
    private String club;
    /**
     * Boxed so it can be null for a round with no card. In the tests, tapping a row opens its card
     * with this number, so 777 becomes idr=777 in the opened address.
     */
    private Long idCard;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getDif() {
        return dif;
    }

    public void setDif(double dif) {
        this.dif = dif;
    }

    public String getTiposcore() {
        return tiposcore;
    }

    public void setTiposcore(String tiposcore) {
        this.tiposcore = tiposcore;
    }

    public int getSlope() {
        return slope;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public boolean getIs_used() {
        return is_used;
    }

    public void setIs_used(boolean is_used) {
        this.is_used = is_used;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public Long getIdCard() {
        return idCard;
    }

    public void setIdCard(Long idCard) {
        this.idCard = idCard;
    }
}
