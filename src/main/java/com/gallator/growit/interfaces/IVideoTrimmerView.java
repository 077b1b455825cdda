/*
 * Callback contract for a video trimmer view being destroyed.
 */
package com.gallator.growit.interfaces;

public interface IVideoTrimmerView {
    void onDestroy();
}
