package com.telverel.wayfinding.interfaces;

//Interface gets the level number of the drawable on the bitmap
public interface MapActivityInterface {
    /**
     * Receives the level number as an int.
     */
    void setLevel(int i);
}
