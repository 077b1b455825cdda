/*
 * Generic callback that passes back one item and its position.
 */
package com.gallator.growit.interfaces;

public interface SingleCallback<S, T> {
    void onSingleCallback(S file, T position);
}
