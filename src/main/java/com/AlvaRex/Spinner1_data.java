/*
 * Holds one name string with a getter and setter.
 */
package com.AlvaRex;

public class Spinner1_data {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
