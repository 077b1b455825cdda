/*
 * A camera screen that either takes a photo or picks one from the gallery, then hands it to
 * PhotoDisplayActivity and relays that activity's result. onAttach stores the host activity and
 * listener. onCreateView wires the buttons, reads the request code, shows the newest gallery image
 * on the pick button and sizes the preview. The surface callbacks drive the camera: surfaceCreated
 * opens it through startCamera, surfaceChanged reapplies parameters and starts the preview, and
 * surfaceDestroyed releases it. Captured JPEG bytes or a picked file path travel to
 * PhotoDisplayActivity through its static fields. onActivityResult then forwards the outcome to
 * the listener or finishes the host with a photo_path extra.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gallator.growit.R;
import com.gallator.growit.activities.BaseSessionActivity;
import com.gallator.growit.activities.PhotoDisplayActivity;
import com.gallator.growit.listeners.OnFragmentInteractionListener;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.views.SquareCameraPreview;

import java.io.IOException;
import java.util.List;

public class AddPhotoFragment extends BaseSessionFragment implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = AddPhotoFragment.class.getSimpleName();
    /**
     * Static, so the chosen camera side outlives this fragment. true makes surfaceCreated open
     * camera 0, and false opens camera 1.
     */
    public static boolean cameraBackFacing = true;
    /**
     * A person might create photos for multiple reasons- upload photo to their plant, user profile
     * , question, project. Since starting the activity for result changes the onActivityResult
     * method and also depends on the request code, {@code mRequestCode} allows for identifying the
     * reason that the user is creating a photo
     */
    private int mRequestCode;
    /**
     * This key is used both for the fragment argument and for the extra sent to
     * PhotoDisplayActivity.
     */
    public static final String REQUEST_CODE = "request_code";
    /**
     * Request codes
     */
    static final int RESULT_LOAD_IMAGE = 3;
    public static final int PLANT_PHOTO_UPLOAD = 5;
    public static final int PROFILE_PHOTO_UPLOAD = 6;
    public static final int PROJECT_UPDATE_PHOTO_UPLOAD = 7;
    public static final int QUESTION_PHOTO_UPLOAD = 8;

    private ToggleButton mFlashToggle;
    private ImageButton mShutterButton;
    private Camera camera;
    private SquareCameraPreview cameraView;
    private SurfaceHolder surfaceHolder;
    /**
     * This is true only between a preview start in surfaceChanged and the next stop, so a running
     * preview is stopped before it is reconfigured.
     */
    private boolean previewing = false;
    private Activity mActivity;
    private OnFragmentInteractionListener mListener;


    public AddPhotoFragment() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Only RESULT_OK results are handled, so a cancelled pick or display does nothing.
        if (resultCode == Activity.RESULT_OK) {
            // The gallery returns a content URI, which is turned into a file path by reading its
            // DATA column.
            if (requestCode == RESULT_LOAD_IMAGE && imageReturnedIntent != null) {
                Uri selectedImage = imageReturnedIntent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = mActivity.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    try {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // getColumnIndex returns -1 when the column is absent, and an empty cursor
                        // fails moveToFirst. Both leave picturePath null.
                        if (cursor.moveToFirst() && columnIndex != -1) {
                            picturePath = cursor.getString(columnIndex);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                if (picturePath == null) {
                    Toast.makeText(mActivity, R.string.error_processing_photo, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The path reaches PhotoDisplayActivity through a static field, not an intent
                // extra.
                PhotoDisplayActivity.picturePath = picturePath;
                Intent photoIntent = new Intent(mActivity, PhotoDisplayActivity.class);
                photoIntent.putExtra(REQUEST_CODE, mRequestCode);
                // mRequestCode is reused, so the display activity's result comes back into one of
                // the branches below. A code that matches none of them, such as the default 0, is
                // ignored.
                startActivityForResult(photoIntent, mRequestCode);
            } else if(requestCode == PLANT_PHOTO_UPLOAD) {
                // For plant photos the whole returned intent goes to the host listener.
                mListener.onFragmentInteraction(PLANT_PHOTO_UPLOAD, imageReturnedIntent);
            } else if (requestCode == PROFILE_PHOTO_UPLOAD){
                // The profile, project and question branches all copy photo_path into a fresh
                // intent and finish the host with RESULT_OK.
                Intent result = new Intent();
                result.putExtra("photo_path", imageReturnedIntent.getStringExtra("photo_path"));
                mActivity.setResult(mActivity.RESULT_OK, result);
                mActivity.finish();

            } else if (requestCode == PROJECT_UPDATE_PHOTO_UPLOAD){
                Intent result = new Intent();
                result.putExtra("photo_path", imageReturnedIntent.getStringExtra("photo_path"));
                mActivity.setResult(mActivity.RESULT_OK, result);
                mActivity.finish();

            } else if (requestCode == QUESTION_PHOTO_UPLOAD) {
                Intent result = new Intent();
                result.putExtra("photo_path", imageReturnedIntent.getStringExtra("photo_path"));
                mActivity.setResult(mActivity.RESULT_OK, result);
                mActivity.finish();

            }
        }
    }

    /**
     * The current camera is released before the other one is opened. The flag is flipped only
     * after startCamera runs: when it is true, camera 1 is opened and the flag becomes false. If
     * startCamera throws an IOException, the flag still flips.
     */
    private void reverseCamera() {
        camera.stopPreview();
        camera.release();
        int cameraID = 0;
        if (cameraBackFacing) {
            // Change the ID to face the front.
            cameraID = 1;
        }

        try {
            AddPhotoFragment.this.startCamera(cameraID);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Flip the boolean
        cameraBackFacing = !cameraBackFacing;
    }

    /**
     * Picks the widest size whose integer-divided sides satisfy w/4 == h/3. For example, 640x480
     * gives 160 == 160 and passes, while 1280x720 gives 320 vs 240 and fails. If no size passes,
     * the last size in the list is used. An empty list would make that fallback index -1 and
     * throw.
     */
    private Camera.Size determineBestSize(List<Camera.Size> sizes) {
        Camera.Size bestSize = null;
        int searchRange = sizes.size();
        for (int idx = 0; idx < searchRange; ++idx) {
            Camera.Size currentSize = sizes.get(idx);

            int w = currentSize.width;
            int h = currentSize.height;

            boolean hasProperAspectRatio = w / 4 == h / 3;
            boolean currentIsBestSize = bestSize == null || currentSize.width > bestSize.width;
            if (hasProperAspectRatio && currentIsBestSize){
                bestSize = currentSize;
            }
        }
        if (bestSize == null) {
            Log.d(TAG, "cannot find the best camera size");
            bestSize = sizes.get(sizes.size() - 1);
        }
        return bestSize;
    }

    private Camera.Size getBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        return determineBestSize(supportedPreviewSizes);
    }

    private Camera.Size getBestPictureSize(Camera.Parameters parameters) {
        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        return determineBestSize(supportedPictureSizes);
    }

    /**
     * Registering this fragment as the holder's callback is what triggers surfaceCreated,
     * surfaceChanged and surfaceDestroyed, and those start and stop the camera.
     */
    private void setSurfaceHolder() {
        surfaceHolder = cameraView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Starts the camera with the given camera ID. Note:
     * Android camera ID's range from 0 to (number of cameras - 1).
     * @param cameraID
     */
    private void startCamera(int cameraID) throws IOException{
        // Nothing happens on a device without a camera, and camera stays null.
        PackageManager pm = mActivity.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Open the selected camera ID. If that camera is not available, open the back one.
            try {
                // If opening the requested ID throws, the code falls back to camera 0. An
                // exception from that second open propagates to the caller.
                camera = Camera.open(cameraID);
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                camera = Camera.open(0);
            }
            cameraView.setCamera(camera);
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("orientation", "portrait");

            final int sdkVersion = Build.VERSION.SDK_INT;

            Camera.Size previewSize = getBestPreviewSize(parameters);
            Camera.Size pictureSize = getBestPictureSize(parameters);
            // set preview size and make any resize, rotate or
            // reformatting changes here
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // These orientation branches run before the setDisplayOrientation call further down.
            // That later call, with SessionManager's degrees, replaces any display orientation set
            // here before the preview starts.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (sdkVersion != Build.VERSION_CODES.ECLAIR_MR1) {
                    camera.setDisplayOrientation(90);
                } else {
                    parameters.set("orientation", "portrait");
                    parameters.setRotation(90);
                }
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (sdkVersion != Build.VERSION_CODES.ECLAIR_MR1) {
                    camera.setDisplayOrientation(0);
                } else {
                    parameters.set("orientation", "landscape");
                    parameters.set("rotation", 90);
                }
            }

            // When the camera reports no flash modes, the flash toggle is switched off and
            // disabled.
            List<String> flashModes = camera.getParameters().getSupportedFlashModes();
            if (flashModes == null){
                mFlashToggle.setChecked(false);
                mFlashToggle.setEnabled(false);
            } else {
                mFlashToggle.setEnabled(true);
            }

            // The parameters are applied before the preview display is attached and the preview
            // started.
            camera.setParameters(parameters);
            camera.setPreviewDisplay(surfaceHolder);
            int result = SessionManager.degreesForCameraDisplayOrientation(getActivity(), cameraID);
            camera.setDisplayOrientation(result);
            camera.startPreview();
        }
    }


    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    /**
     * A picture is taken whether or not focusing succeeded. mHasAttemptedAutoFocus ensures that
     * only the first callback of an attempt takes the picture.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Log.d(TAG, "onAutoFocus Callback Called with success: " + success);
            if (mHasAttemptedAutoFocus) {
                // A picture is already being taken for this focus attempt
                return;
            }
            mHasAttemptedAutoFocus = true;
            takePicture(camera);
        }
    };

    private void takePicture(Camera camera) {
        // The shutter stays disabled until the JPEG callback runs, which blocks a second capture
        // while one is pending.
        mShutterButton.setEnabled(false);
        Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The JPEG bytes are passed to PhotoDisplayActivity through a static field.
                PhotoDisplayActivity.imageToShow = data;
                Intent intent = new Intent(mActivity, PhotoDisplayActivity.class);
                intent.putExtra(REQUEST_CODE, mRequestCode);
                startActivityForResult(intent, mRequestCode);

                // The focus guard and the shutter are reset only after the JPEG arrives, ready for
                // the next shot.
                mHasAttemptedAutoFocus = false;
                mShutterButton.setEnabled(true);
            }
        };
        camera.takePicture(shutterCallback, null, jpegCallback);
    }

    private boolean mHasAttemptedAutoFocus = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shutter_button:
                // Shutter presses are ignored while no camera is open, for example before
                // surfaceCreated or after surfaceDestroyed.
                if (camera == null) {
                    break;
                }
                PackageManager pm = mActivity.getPackageManager();
                // Autofocus is used only when the device reports the feature. Otherwise the
                // picture is taken at once.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                    camera.autoFocus(autoFocusCallback);
                } else {
                    takePicture(camera);
                }
                break;

            case R.id.pick_picture:
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, RESULT_LOAD_IMAGE);
                break;
            case R.id.reverse_camera:
                if (camera != null) {

                    reverseCamera();

                }
                break;

            case R.id.cancel:
                // The fullscreen flag and toolbar are restored before the host is told the photo
                // was cancelled. The cast requires the host to be a BaseSessionActivity.
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((BaseSessionActivity)mActivity).setToolbarEnabled(true);
                mListener.onFragmentInteraction(OnFragmentInteractionListener.PHOTO_CANCEL, null);
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            // The host must implement OnFragmentInteractionListener. Otherwise attaching fails
            // with a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_photo, container, false);
        mActivity.getWindow().setFormat(PixelFormat.UNKNOWN);
        cameraView = (SquareCameraPreview)view.findViewById(R.id.camera_preview_view);
        // The surface callback is registered here, so the camera opens only once the preview
        // surface exists.
        setSurfaceHolder();

        ImageView closeCameraView = (ImageView) view.findViewById(R.id.cancel);
        closeCameraView.setOnClickListener(this);
        ImageView reverseCameraView = (ImageView) view.findViewById(R.id.reverse_camera);
        reverseCameraView.setOnClickListener(this);

        ImageButton imageButton = (ImageButton) view.findViewById(R.id.pick_picture);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, mRequestCode stays 0.
            mRequestCode = args.getInt(REQUEST_CODE);
        }

        // The gallery is sorted newest first, so the first row is the most recent photo, and its
        // micro thumbnail becomes the pick button's image.
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor cursor = mActivity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, // Which columns to return
                null,
                null,
                sortOrder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(projection[0]));
                String imageLocation = cursor.getString(cursor.getColumnIndex(projection[1]));

                Bitmap theImage = MediaStore.Images.Thumbnails.getThumbnail(mActivity.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                try {
                    ExifInterface ei = new ExifInterface(imageLocation);

                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    int degree = exifToDegrees(orientation);

                    Matrix matrix = new Matrix();
                    // orientation holds the raw EXIF value, not 0f. For ORIENTATION_NORMAL (1) the
                    // test passes, but exifToDegrees returned 0, so the rotation changes nothing.
                    if (orientation != 0f) {
                        matrix.preRotate(degree);
                    }
                    Bitmap bitmap = Bitmap.createBitmap(theImage, 0, 0, theImage.getWidth(), theImage.getHeight(), matrix, true);
                    imageButton.setImageBitmap(bitmap);
                } catch (IOException io) {
                    io.printStackTrace();
                } catch (NullPointerException e) {
                    Toast.makeText(getContext(), R.string.error_processing_photo, Toast.LENGTH_SHORT).show();
                }
            }
            cursor.close();
        }

        imageButton.setOnClickListener(this);

        mShutterButton = (ImageButton) view.findViewById(R.id.shutter_button);
        mShutterButton.setOnClickListener(this);

        mFlashToggle = (ToggleButton) view.findViewById(R.id.flash_toggle);
        mFlashToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A flash change applies at once to an open camera. surfaceChanged also reapplies
                // the toggle's state.
                if (camera != null) {
                    Camera.Parameters currentCameraParameters = camera.getParameters();
                    currentCameraParameters.setFlashMode(isChecked ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);

                    camera.setParameters(currentCameraParameters);
                }
            }
        });

        scalePreviewSurface(cameraView);

        return view;
    }

    /**
     * Only the three pure rotations map to degrees. Every other EXIF value, including the flips,
     * gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Sets the bottom margin so the preview keeps a 4:3 height. Example: a 360x640 dp screen gives
     * 640 + 55 - 360 * 1.3333 = 215.01 dp, which is converted to pixels and floored.
     */
    void scalePreviewSurface(SurfaceView cameraView) {
        Display disp = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        disp.getMetrics(displayMetrics);
        float density = getResources().getDisplayMetrics().density;
        float dpHeight = displayMetrics.heightPixels / density;
        float dpWidth = displayMetrics.widthPixels / density;

        double ratio = 1.3333;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) cameraView.getLayoutParams();
        //algorithm for telling the pixel we want in the bottom margin is our height + the header height minus the proper height with the known aspect ratio
        lp.bottomMargin = (int) Math.floor((dpHeight + 55 - dpWidth * ratio) * density);
        cameraView.setLayoutParams(lp);
    }

    /**
     * Stops any running preview, rebinds the display to the holder, picks the sizes again, sets
     * the focus and flash from the toggle, and restarts. It does nothing when surfaceCreated
     * failed to open a camera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (previewing) {
            this.camera.stopPreview();
            previewing = false;
        }
        if (this.camera != null) {

            try {
                this.camera.setPreviewDisplay(this.surfaceHolder);
            } catch (IOException ie) {
                ie.printStackTrace();
            }

            Camera.Parameters parameters = this.camera.getParameters();
            Camera.Size previewSize = getBestPreviewSize(parameters);
            Camera.Size pictureSize = getBestPictureSize(parameters);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            parameters.setFlashMode(mFlashToggle.isChecked() ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            this.camera.setParameters(parameters);
            this.camera.startPreview();
            previewing = true;
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        int cameraID = 0;
        // The camera side comes from the static flag, so the side last chosen is reopened.
        if (!cameraBackFacing) {
            cameraID = 1;
        }

        try {
            startCamera(cameraID);
        } catch (Exception ie) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released and detached from the preview view. previewing is reset so a
        // later surfaceChanged does not stop a released camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
        camera = null;
        cameraView.setCamera(null);
        previewing = false;
    }
}
