/*
 * One category of the maps API categories answer, filled by Gson. Only count can change after
 * parsing.
 */
package com.telverel.wayfinding.queryObjects;

public class Category {
    String category;
    String slug;
    String icon;
    int count;

    public String getCategory() {
        return category;
    }

    public String getSlug() {
        return slug;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
