/*
 * Loads a bitmap from a path relative to the app's internal files directory, and returns null when
 * the file is missing.
 */
package com.gallator.growit.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallator.growit.GrowItApplication;

import java.io.File;

public class StoredBitmap {

    public static Bitmap storedGrowardIcon(String filePath) {
        File directory = GrowItApplication.getContext().getFilesDir();
        File file = new File(directory, filePath);

        if (file.exists()) {
            // decodeFile also returns null if the file cannot be decoded.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        return null;
    }
}
