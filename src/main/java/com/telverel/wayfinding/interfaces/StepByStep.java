package com.telverel.wayfinding.interfaces;

/**
 * Interface for the step by step instructions, on click of next button or previous button.
 */
public interface StepByStep {
    /**
     * Called with the step to show.
     * @param step - the number of the step or the marker
     */
    public void btnClicker(int step);
}
