/*
 * Holds an integer id and a text string, with a plain getter and setter for each.
 */
package com.AlvaRex;

public class SpacecraftB {
    int id;

    String stext;

    public String getStext() {
        return stext;
    }

    public void setStext(String stext) {
        this.stext = stext;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
