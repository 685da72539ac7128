package com.solrenor.Models;

import io.realm.RealmObject;

/**
 * The club's settings. The first row gives the app's colour and the federation (hcp_asoc_dir) that
 * score cards are opened for.
 */
public class Configuration extends RealmObject {

    public static final String BASE_LEARN_MORE = "https://member.teeclub.example/learn-more";

    private String color;
    private String hcp_asoc_dir;
    private String crParMode;
    private String sponsor_url;
    private String sponsor_tit;
    private String randa_tit;
    private String randa_tit_en;
    private String randa_android;
    private String snap_url;
    private String logo_url;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHcp_asoc_dir() {
        return hcp_asoc_dir;
    }

    public void setHcp_asoc_dir(String hcp_asoc_dir) {
        this.hcp_asoc_dir = hcp_asoc_dir;
    }
}
