package com.telverel.wayfinding.queryObjects;

public class GeneralAnswer2 {
    Data2 data;

    public Data2 getData() {
        return data;
    }
}
