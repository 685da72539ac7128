/*
 * Display row built from a differential, with every value except is_used already formatted as a
 * string, so the adapter only copies text into its views.
 */
package com.solrenor.Models;

/**
 * One row of the revision list, with the differential's values formatted for display.
 */
public class RevisionItem {

    private final long id;
    private final String fecha;
    private final String score;
    private final String dif;
    private final String tiposcore;
    /**
     * Slope and rating already joined into one string for a single view.
     */
    private final String slopeRating;
    private final boolean is_used;
    private final String club;
    /**
     * Not final and not a constructor argument: it is set afterwards and stays 0 until setIdCard
     * is called.
     */
    private long idCard;

    public RevisionItem(long id, String fecha, String score, String dif, String tiposcore,
                        String slopeRating, boolean is_used, String club) {
        this.id = id;
        this.fecha = fecha;
        this.score = score;
        this.dif = dif;
        this.tiposcore = tiposcore;
        this.slopeRating = slopeRating;
        this.is_used = is_used;
        this.club = club;
    }

    public String getFecha() {
        return fecha;
    }

    public String getScore() {
        return score;
    }

    public String getDif() {
        return dif;
    }

    public String getTiposcore() {
        return tiposcore;
    }

    public String getSlopeRating() {
        return slopeRating;
    }

    public boolean getIs_used() {
        return is_used;
    }

    public String getClub() {
        return club;
    }

    public long getIdCard() {
        return idCard;
    }

    public void setIdCard(long idCard) {
        this.idCard = idCard;
    }
}
