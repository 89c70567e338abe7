package com.telverel.wayfinding.interfaces;

/**
 * Callbacks for moving to a category's location and back to the categories.
 */
public interface MoveToLocation {

    public void MoveToLocationOfCategory(String category,String location);
    public void MoveToCategoriesFromLocation();
}
