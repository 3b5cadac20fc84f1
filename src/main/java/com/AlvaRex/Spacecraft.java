/*
 * Holds one news item: id, title, text, date, type, up to five image names, three location strings
 * and five person strings. Each field is package-visible and has a getter and setter that store
 * and return the value as given, null included. No method checks or links one field to another, so
 * a caller sets only the slots it needs.
 */
package com.AlvaRex;

public class Spacecraft {
    /**
     * Numeric key of the item; it is 0 until setId is called.
     */
    int id;
    String stitle;
    String stext;

    /**
     * First image name; simg2 to simg5 hold the further images in order.
     */
    String simgnews;
    String sdate;
    String stype;
    String simg2;
    String simg3;
    String simg4;
    String simg5;
    /**
     * Locations come in three slots, while person entries run to five.
     */
    String sloc,sperson,sloc2,sperson2,sloc3,sperson3,sperson4,sperson5;

    public String getSloc2() {
        return sloc2;
    }

    public void setSloc2(String sloc2) {
        this.sloc2 = sloc2;
    }

    public String getSloc3() {
        return sloc3;
    }

    public void setSloc3(String sloc3) {
        this.sloc3 = sloc3;
    }

    public String getSperson() {
        return sperson;
    }

    public void setSperson(String sperson) {
        this.sperson = sperson;
    }

    public String getSperson2() {
        return sperson2;
    }

    public void setSperson2(String sperson2) {
        this.sperson2 = sperson2;
    }

    public String getSperson3() {
        return sperson3;
    }

    public void setSperson3(String sperson3) {
        this.sperson3 = sperson3;
    }

    public String getSperson4() {
        return sperson4;
    }

    public void setSperson4(String sperson4) {
        this.sperson4 = sperson4;
    }

    public String getSperson5() {
        return sperson5;
    }

    public void setSperson5(String sperson5) {
        this.sperson5 = sperson5;
    }

    public String getSloc() {
        return sloc;
    }

    public void setSloc(String sloc) {
        this.sloc = sloc;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getSimgnews() {
        return simgnews;
    }

    public void setSimgnews(String simgnews) {
        this.simgnews = simgnews;
    }

    public String getStitle() {
        return stitle;
    }

    public void setStitle(String stitle) {
        this.stitle = stitle;
    }

    public String getStext() {
        return stext;
    }

    public void setStext(String stext) {
        this.stext = stext;
    }

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSimg2() {
        return simg2;
    }

    public void setSimg2(String simg2) {
        this.simg2 = simg2;
    }

    public String getSimg3() {
        return simg3;
    }

    public void setSimg3(String simg3) {
        this.simg3 = simg3;
    }

    public String getSimg4() {
        return simg4;
    }

    public void setSimg4(String simg4) {
        this.simg4 = simg4;
    }

    public String getSimg5() {
        return simg5;
    }

    public void setSimg5(String simg5) {
        this.simg5 = simg5;
    }
}
