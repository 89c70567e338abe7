package com.telverel.wayfinding.mapclasses;

/**
 * This class contains all of the data objects that each Path has.
 * The coordinates x,y where the markers and paths are drawn in relation to the view,
 * node's name and also the name of the choosen location if it is a path.
 */
public class Coords {

    public LocationParcelable locationParcelable;
    public boolean stepNode;
    public String name;
    //string that contains the name of the center, if the node is a center for the path.
    public String center;
    public float x, y;
    //to find the next coordinates with the same name, to continue the path or for other reasons
    public boolean continueNode;

    public Coords(float x, float y, String name) {
        this.x = x;
        this.y = y;
        this.name = name;
    }

    @Override
    public String toString() {
        return "Coords{" +
                "x=" + x +
                ", y=" + y +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Counts as near when the Manhattan distance is at most 150, e.g. (0,0) and (100,40) give 140
     * and match, while (100,60) gives 160 and does not.
     */
    public boolean isNear(Coords c) {
        float distance = Math.abs(x - c.x) + Math.abs(y - c.y);
        // Exactly 150 still counts as near.
        if (distance > 150) {
            return false;
        } else {
            return true;
        }
    }
}
