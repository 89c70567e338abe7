/*
 * Carries a single integer count, which stays zero until setCount is called.
 */
package com.telverel.wayfinding.queryObjects;

public class Info {
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
