/*
 * Lets a fragment hand a request code and an Intent to its host; the three constants serve as
 * those codes.
 */
package com.gallator.growit.listeners;

import android.content.Intent;

public interface OnFragmentInteractionListener {
    public static final int PHOTO_SUCCESS = 5;
    public static final int ADD_MORE_PHOTOS = 10;
    public static final int PHOTO_CANCEL = 15;

    void onFragmentInteraction(int requestCode, Intent intent);
}
