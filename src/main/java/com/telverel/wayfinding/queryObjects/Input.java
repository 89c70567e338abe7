/*
 * Pairs an endpoint string with an integer property_id through plain getters and setters; the id
 * reads zero until set.
 */
package com.telverel.wayfinding.queryObjects;

public class Input {
    String endpoint;
    int property_id;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public int getProperty_id() {
        return property_id;
    }

    public void setProperty_id(int property_id) {
        this.property_id = property_id;
    }
}
