/*
 * Callbacks for switching between a category's locations and the category list.
 */
package com.telverel.wayfinding.interfaces;

public interface MoveToLocation {

    public void MoveToLocationOfCategory(String categorySlug,String category);
    public void MoveToCategoriesFromLocation();
}
