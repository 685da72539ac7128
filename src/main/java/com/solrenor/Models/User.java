package com.solrenor.Models;

/**
 * The signed-in member; the member site knows him by his token.
 */
public class User {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
