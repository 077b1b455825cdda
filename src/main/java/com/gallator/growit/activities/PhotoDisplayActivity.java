package com.gallator.growit.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.fragments.AddPhotoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a photo just taken (imageToShow) or picked from the gallery (picturePath). Using it returns
 * the photo's file path under "photo_path", or "photo_path_absolute" for the request_code of a plant
 * photo; retaking returns RESULT_CANCELED.
 */
public class PhotoDisplayActivity extends BaseSessionActivity {

    /**
     * The photo goes through static fields because a full image is too large for an intent extra.
     */
    public static String picturePath;
    public static byte[] imageToShow;

    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPseudoContentView(R.layout.activity_photo_display);

        if (imageToShow != null) {
            // A camera picture is written to a file so that only its path has to be passed on.
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(imageToShow);
                fos.close();
                mPhotoPath = file.getAbsolutePath();
            } catch (IOException e) {
                timber.log.Timber.e(e);
                setResult(RESULT_CANCELED);
                finish();
            }
            imageToShow = null;
        } else {
            mPhotoPath = picturePath;
        }

        if (mPhotoPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(mPhotoPath);
            ((ImageView) findViewById(R.id.photo_display_image_view)).setImageBitmap(bitmap);
        }

        findViewById(R.id.photo_display_use_button).setOnClickListener(v -> {
            Intent data = new Intent();
            // A plant photo (code 5) goes on to the success screen, which reads the absolute path key
            data.putExtra(getIntent().getIntExtra(AddPhotoFragment.REQUEST_CODE, 0) == AddPhotoFragment.PLANT_PHOTO_UPLOAD
                    ? Constants.PHOTO_PATH_ABSOLUTE : Constants.PHOTO_PATH, mPhotoPath);
            setResult(RESULT_OK, data);
            finish();
        });
        findViewById(R.id.photo_display_retake_button).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
