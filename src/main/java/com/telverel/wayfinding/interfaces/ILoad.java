/*
 * Callback reporting whether something is ready, through a single boolean flag.
 */
package com.telverel.wayfinding.interfaces;

public interface ILoad {
    void isReady(boolean ready);
}
