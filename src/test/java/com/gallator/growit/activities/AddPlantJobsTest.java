/*
 * Each test drives the real activities with Robolectric while Grower accounts call the StandIn
 * server. The test then checks the stored card through the same API calls a client would make. The
 * helpers chain the screens in the order the app needs. openAddPlant goes through home and the
 * permission grant. pickFromGallery and usePhoto hand activity results back by hand, and
 * chooseListedType and pickColors wait on the main looper before touching views. Media files come
 * from running the ffmpeg and ffprobe command lines into the temporary folder, so both must be on
 * the PATH; any non-zero exit fails the test with the command's output.
 */
package com.gallator.growit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallator.growit.LocationPreferences;
import com.gallator.growit.R;
import com.gallator.growit.dialog.UploadingDialog;
import com.gallator.growit.fragments.ColorPickerFragment;
import com.gallator.growit.model.Location;
import com.gallator.growit.service.VideoUploadService;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.testing.StandIn;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import okio.Okio;

/**
 * Adding a plant photo or video: from the "+" menu through the permission request to AddPlantActivity,
 * its camera or gallery, the plant's details, and the card the stand-in stores. The test plays the
 * device: the permission dialog, the camera's surface and picture, the gallery picker and its
 * MediaStore rows, the media framework's metadata and frames; the files are made by ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPlantJobsTest {

    /**
     * Each test gets a fresh directory for its ffmpeg outputs, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Device.Gallery, used through this rule, supplies the content Uris that the gallery and video
     * picks hand back.
     */
    @Rule
    public final Device device = new Device(Device.Gallery.class);

    /**
     * This is the application Robolectric created for the test; its shadow grants permissions and
     * records started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPlantPhotoFromTheGalleryIsPostedWithItsDetailsAndShown() throws Exception {
        // The nanoTime suffix makes the name unique, so a search for it finds only the type this
        // test creates.
        String plant = "Rose" + System.nanoTime();
        // Another grower first posts a photo naming the new type, so the type already exists when
        // chooseListedType searches for it.
        postPhoto(Grower.register(), plant);
        Grower me = Grower.register();
        // The project is created directly through the API, and its id is read from the response's
        // project.id; the last assertion uses that id.
        int project = me.call("POST", "projects", "{\"project\":{\"name\":\"Rose bed\",\"description\":\"Roses\"}}")
                .getAsJsonObject().getAsJsonObject("project").get("id").getAsInt();
        // The location is set before the add screen opens, so the post carries Austin, which
        // card.location.city checks later.
        LocationPreferences.setPreferredDefaultLocation(new Location("Austin, Texas", 30.25f, -97.75f, 10f, "Austin", "Texas"));
        // This makes a one-frame, solid-colour 64x48 JPEG from ffmpeg's lavfi source.
        File picture = ffmpeg("photo.jpg", "-f", "lavfi", "-i", "color=c=green:s=64x48", "-frames:v", "1");

        AddPlantActivity add = openAddPlant(me);
        pickFromGallery(add, picture);
        chooseListedType(add, plant);
        // Two swatches are picked, which the colors array later checks by its size of 2.
        pickColors(add, R.id.moss, R.id.lemon);
        ((EditText) add.findViewById(R.id.add_plant_variety)).setText("Double Delight");
        // Love It shows up on the card as current_user_rating.
        add.findViewById(R.id.add_plant_love_it).performClick();
        ((EditText) add.findViewById(R.id.add_plant_comment)).setText("First bloom");
        add.findViewById(R.id.add_plant_projects).performClick();
        // The projects field starts ProjectsPickerActivity for a result. The test builds that
        // activity from the recorded intent, taps the first project and Done, and then hands the
        // result back itself with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        ProjectsPickerActivity picker = Robolectric.buildActivity(ProjectsPickerActivity.class, pick.intent).setup().get();
        ListView projects = picker.findViewById(R.id.project_list);
        // The list fills from the server, so this waits up to 20 seconds of main-looper time for
        // its first row.
        StandIn.idleMainLooperUntil(() -> projects.getChildCount() > 0, 20_000);
        projects.performItemClick(projects.getChildAt(0), 0, 0);
        picker.findViewById(R.id.add_project_done_button).performClick();
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Rose bed", ((TextView) add.findViewById(R.id.add_plant_projects)).getText().toString());
        add.findViewById(R.id.add_plant_post).performClick();

        // StandIn.nextStartedActivity gives the intent of the AddPhotoActivity that posting
        // started; building it shows the success screen.
        AddPhotoActivity success = Robolectric.buildActivity(AddPhotoActivity.class, StandIn.nextStartedActivity(AddPhotoActivity.class)).setup().get();
        assertTrue(shownBitmap(success.findViewById(R.id.image_view_photo_success)));
        // AddPlantActivity itself finishes with RESULT_OK after the post.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        int id = newestCard(me);
        JsonObject card = me.call("GET", "photos/" + id, null).getAsJsonObject().getAsJsonObject("photo");
        assertEquals(me.id, card.get("user_id").getAsInt());
        JsonObject firstPlant = card.getAsJsonArray("plants").get(0).getAsJsonObject();
        assertEquals(plant, firstPlant.getAsJsonObject("plant_type").get("name").getAsString());
        // A type chosen from the list is stored with status "verified".
        assertEquals("verified", firstPlant.get("status").getAsString());
        assertEquals("Double Delight", firstPlant.get("variety").getAsString());
        assertEquals(2, firstPlant.getAsJsonArray("colors").size());
        assertEquals("Austin", card.getAsJsonObject("location").get("city").getAsString());
        assertEquals("Love It", card.get("current_user_rating").getAsString());
        assertEquals("First bloom", card.getAsJsonArray("comments").get(0).getAsJsonObject().get("text").getAsString());
        // The stored original image must match the picked file byte for byte, which shows the file
        // was sent unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(picture.toPath()), StandIn.bytes(card.get("original_image_url").getAsString())));
        // the project's Plants tab lists the card
        assertEquals(id, me.call("GET", "projects/" + project, null).getAsJsonObject().getAsJsonObject("project")
                .getAsJsonArray("project_photos").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void theCameraTakesThePictureThroughEitherLensWithFlashForAPlantToIdentify() throws Exception {
        Grower me = Grower.register();
        // the device: a back and a front camera, each with a flash
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Camera 0 faces back and camera 1 faces front, these being the CameraInfo facing values.
        // Each camera is opened once to give it the off and on flash modes, then released.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            shadowOf(camera.getParameters()).setSupportedFlashModes("off", "on");
            camera.release();
        }
        // DeviceCamera.picture must be set before the shutter is pressed; the JPEG callback
        // receives exactly these bytes.
        DeviceCamera.picture = Files.readAllBytes(ffmpeg("shot.jpg", "-f", "lavfi", "-i", "color=c=red:s=64x48", "-frames:v", "1").toPath());

        AddPlantActivity add = openAddPlant(me);
        SurfaceView preview = add.findViewById(R.id.camera_preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric's fake surface does not call its callbacks, so the test calls surfaceCreated
        // on each one itself. It loops over a copy in case a callback changes the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Reversing switches to the front camera, id 1, as getLastOpenedCameraId then confirms;
        // the flash is turned on for that camera.
        add.findViewById(R.id.reverse_camera).performClick();
        add.findViewById(R.id.flash_toggle).performClick();
        add.findViewById(R.id.shutter_button).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, Camera.open(1).getParameters().getFlashMode());
        // The shutter opens PhotoDisplayActivity, and usePhoto accepts the picture from there.
        usePhoto(add);
        assertTrue(shownBitmap(add.findViewById(R.id.add_plant_image)));

        // Help identify replaces choosing a type; the card then has needs_identification set to
        // true.
        add.findViewById(R.id.add_plant_help_identify).performClick();
        pickColors(add, R.id.white);
        add.findViewById(R.id.add_plant_post).performClick();
        StandIn.nextStartedActivity(AddPhotoActivity.class);

        JsonObject card = me.call("GET", "photos/" + newestCard(me), null).getAsJsonObject().getAsJsonObject("photo");
        assertEquals(me.id, card.get("user_id").getAsInt());
        assertTrue(card.get("needs_identification").getAsBoolean());
        assertTrue(Arrays.equals(DeviceCamera.picture, StandIn.bytes(card.get("original_image_url").getAsString())));
    }

    @Test
    public void aPlantNotListedYetIsAddedUnderTheNameGivenForIt() throws Exception {
        // The name is unique, so the type search matches nothing and the list holds only the "Add
        // it" entry.
        String plant = "Moonvine" + System.nanoTime();
        AddPlantActivity add = openAddPlant(Grower.register());
        pickFromGallery(add, ffmpeg("vine.jpg", "-f", "lavfi", "-i", "color=c=white:s=64x48", "-frames:v", "1"));

        AutoCompleteTextView type = add.findViewById(R.id.add_plant_type);
        type.setText(plant);
        StandIn.idleMainLooperUntil(() -> type.getAdapter().getCount() == 1, 20_000);
        type.getOnItemClickListener().onItemClick(null, null, 0, 0); // "Can't find your plant? Add it"
        // The naming dialog is found as the one holding the scientific-name field.
        AlertDialog names = (AlertDialog) shownDialog(dialog -> dialog.findViewById(R.id.suggest_scientific_name) != null);
        ((EditText) names.findViewById(R.id.suggest_scientific_name)).setText("Ipomoea alba");
        names.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickColors(add, R.id.white);
        add.findViewById(R.id.add_plant_post).performClick();
        StandIn.nextStartedActivity(AddPhotoActivity.class);

        // A different grower searches by the lower-cased name. The stored name keeps its case, and
        // the scientific name is stored as altname.
        JsonObject found = Grower.register().call("GET", "plant_types?name=" + plant.toLowerCase(), null).getAsJsonObject()
                .getAsJsonArray("plant_types").get(0).getAsJsonObject();
        assertEquals(plant, found.get("name").getAsString());
        assertEquals("Ipomoea alba", found.get("altname").getAsString());
    }

    @Test
    public void aVideoFromTheLibraryIsCroppedUploadedAndPostedAsAVideoCard() throws Exception {
        String plant = "Fern" + System.nanoTime();
        // A post naming this type first puts it on the list.
        postPhoto(Grower.register(), plant);
        Grower me = Grower.register();
        // The clip is 2 seconds of 320x240 ffmpeg test pattern at 10 fps, encoded as H.264 in
        // yuv420p, which matches the metadata libraryVideo registers.
        Uri video = libraryVideo(ffmpeg("clip.mp4", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=10",
                "-pix_fmt", "yuv420p", "-c:v", "libx264"));

        AddPlantActivity add = openAddPlant(me);
        shadowOf(add).clickMenuItem(R.id.pick_video);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // The video picker must be asked for MediaStore's external video collection.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
        // The form appears only after the video has been processed, which can take a while, so
        // this waits up to 60 seconds.
        StandIn.idleMainLooperUntil(() -> add.findViewById(R.id.add_plant_post) != null, 60_000);
        chooseListedType(add, plant);
        pickColors(add, R.id.fern);
        ((EditText) add.findViewById(R.id.add_plant_comment)).setText("New fronds");
        add.findViewById(R.id.add_plant_post).performClick();

        // Posting a video shows UploadingDialog, which names the grower and the plant.
        Dialog uploading = shownDialog(dialog -> dialog instanceof UploadingDialog);
        assertEquals(me.username, ((TextView) uploading.findViewById(R.id.growerName)).getText().toString());
        assertEquals(plant, ((TextView) uploading.findViewById(R.id.plantType)).getText().toString());
        // Robolectric records the service start but does not run it, so the test builds
        // VideoUploadService from that intent and starts it by hand.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(VideoUploadService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(VideoUploadService.class, upload).create().startCommand(0, 1);
        // The screen finishes once the upload completes.
        StandIn.idleMainLooperUntil(add::isFinishing, 30_000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // A video is stored under video_cards, not photos.
        JsonObject card = me.call("GET", "video_cards/" + newestCard(me), null).getAsJsonObject().getAsJsonObject("video_card");
        assertEquals(me.id, card.get("user_id").getAsInt());
        assertEquals(plant, card.getAsJsonArray("plants").get(0).getAsJsonObject().getAsJsonObject("plant_type").get("name").getAsString());
        assertEquals("New fronds", card.getAsJsonArray("comments").get(0).getAsJsonObject().get("text").getAsString());
        assertNotNull(StandIn.bytes(card.getAsJsonObject("video").get("thumbnail_url").getAsString()));
        File uploaded = folder.newFile("uploaded.mp4");
        Files.write(uploaded.toPath(), StandIn.bytes(card.getAsJsonObject("video").get("video_url").getAsString()));
        // ffprobe prints the width and height of the first video stream as "w,h". "240,240" shows
        // the 320x240 clip was cropped to a 240-pixel square.
        assertEquals("240,240", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=p=0", uploaded.getPath()).trim());
    }

    @Test
    public void aVideoThatCannotBeProcessedShowsAnErrorAndIsNotSent() throws Exception {
        File broken = folder.newFile("broken.mp4");
        // These are text bytes under an .mp4 name, so the content cannot be read as video.
        Files.write(broken.toPath(), "not a video".getBytes());
        // libraryVideo registers the same metadata as for a real clip, so only the file's content
        // differs.
        Uri video = libraryVideo(broken);

        AddPlantActivity add = openAddPlant(Grower.register());
        shadowOf(add).clickMenuItem(R.id.pick_video);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(video));
        String error = add.getString(R.string.error_processing_video);
        // This waits up to 60 seconds for a dialog whose message is error_processing_video.
        StandIn.idleMainLooperUntil(() -> shownDialog(dialog -> dialog.findViewById(android.R.id.message) != null
                && error.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())) != null, 60_000);
        // The details form never appears, and no upload service is started.
        assertNull(add.findViewById(R.id.add_plant_post));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void addMorePhotosOnTheSuccessScreenPostsAnotherPlantAndShowsItsSuccess() throws Exception {
        Grower me = Grower.register();
        File another = ffmpeg("another.jpg", "-f", "lavfi", "-i", "color=c=purple:s=64x48", "-frames:v", "1");
        AddPlantActivity add = openAddPlant(me);
        pickFromGallery(add, ffmpeg("first.jpg", "-f", "lavfi", "-i", "color=c=orange:s=64x48", "-frames:v", "1"));
        add.findViewById(R.id.add_plant_help_identify).performClick();
        pickColors(add, R.id.white);
        add.findViewById(R.id.add_plant_post).performClick();
        // The first post leads to its success screen.
        AddPhotoActivity success = Robolectric.buildActivity(AddPhotoActivity.class, StandIn.nextStartedActivity(AddPhotoActivity.class)).setup().get();

        View more = success.findViewById(R.id.button_add_another_photo);
        // The button must be laid out with a non-zero height, not just marked VISIBLE.
        assertTrue(more.isShown() && more.getHeight() > 0);
        more.performClick();
        // Add another starts a fresh AddPlantActivity, which this builds from the recorded intent.
        AddPlantActivity again = Robolectric.buildActivity(AddPlantActivity.class, StandIn.nextStartedActivity(AddPlantActivity.class)).setup().get();
        pickFromGallery(again, another);
        again.findViewById(R.id.add_plant_help_identify).performClick();
        pickColors(again, R.id.white);
        again.findViewById(R.id.add_plant_post).performClick();

        AddPhotoActivity shown = Robolectric.buildActivity(AddPhotoActivity.class, StandIn.nextStartedActivity(AddPhotoActivity.class)).setup().get();
        assertTrue(shownBitmap(shown.findViewById(R.id.image_view_photo_success)));
        JsonObject card = me.call("GET", "photos/" + newestCard(me), null).getAsJsonObject().getAsJsonObject("photo");
        // The newest card holds the second picture, not the first.
        assertTrue(Arrays.equals(Files.readAllBytes(another.toPath()), StandIn.bytes(card.get("original_image_url").getAsString())));
    }

    @Test
    public void aPhotoForAProfileAProjectUpdateOrAQuestionGoesBackToItsCaller() throws Exception {
        File picture = ffmpeg("face.jpg", "-f", "lavfi", "-i", "color=c=blue:s=64x48", "-frames:v", "1");
        // For each of these request codes, the gallery pick finishes AddPhotoActivity at once,
        // skipping the plant form.
        for (int requestCode : new int[] {6, 7, 8}) {
            AddPhotoActivity add = Robolectric.buildActivity(AddPhotoActivity.class,
                    new Intent(app, AddPhotoActivity.class).putExtra("request_code", requestCode)).setup().get();
            pickFromGallery(add, picture);
            assertTrue(add.isFinishing());
            // The result carries the picked file's own path under "photo_path".
            assertEquals(picture.getPath(), shadowOf(add).getResultIntent().getStringExtra("photo_path"));
        }
    }

    @Test
    public void theShutterOnADeviceWithoutACameraTakesNoPictureAndTheGalleryStillWorks() throws Exception {
        File picture = ffmpeg("face.jpg", "-f", "lavfi", "-i", "color=c=blue:s=64x48", "-frames:v", "1");
        // The camera feature is never set in this test, so the device has no camera.
        AddPhotoActivity add = Robolectric.buildActivity(AddPhotoActivity.class,
                new Intent(app, AddPhotoActivity.class).putExtra("request_code", 6)).setup().get();
        View shutter = add.findViewById(R.id.shutter_button);
        assertTrue(shutter.isShown() && shutter.getHeight() > 0);
        shutter.performClick();
        // The shutter starts nothing on a device without a camera.
        assertNull(shadowOf(add).getNextStartedActivityForResult());
        pickFromGallery(add, picture);
        assertEquals(picture.getPath(), shadowOf(add).getResultIntent().getStringExtra("photo_path"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Home -> "+" -> the plant box -> the permission request, which the user allows -> AddPlantActivity. */
    private static AddPlantActivity openAddPlant(Grower grower) throws Exception {
        // Grower.openHome gives the home screen signed in as that grower.
        SessionActivity home = grower.openHome();
        // This opens the animated "+" menu; the touch below then lands on the plant box.
        home.findViewById(R.id.menu_animation_button_off).performClick();
        ImageView menu = home.findViewById(R.id.menu_animation_imageview);
        // the middle of the plant box (SessionActivity's mMenuButtonPlantPercent and mMenuButtonSizePercent)
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                menu.getMeasuredWidth() * 0.30f, menu.getMeasuredHeight() * 0.56f, 0));
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The grant goes to the application shadow, so later permission checks pass. It also goes
        // to home's callback, after which home has started AddPlantActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED
        return Robolectric.buildActivity(AddPlantActivity.class, StandIn.nextStartedActivity(AddPlantActivity.class)).setup().get();
    }

    /** The gallery button, the picker handing back the picture, then "Use Photo". */
    static void pickFromGallery(Activity screen, File picture) {
        screen.findViewById(R.id.pick_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker's result carries the Uri that Device.Gallery.add files the picture under, in
        // "images".
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Device.Gallery.add("images", picture)));
        usePhoto(screen);
    }

    /** PhotoDisplayActivity, started for a result: "Use Photo", and its result back to the screen. */
    private static void usePhoto(Activity screen) {
        ShadowActivity.IntentForResult show = shadowOf(screen).getNextStartedActivityForResult();
        Activity display = Robolectric.buildActivity(PhotoDisplayActivity.class, show.intent).setup().get();
        display.findViewById(R.id.photo_display_use_button).performClick();
        // The display's result code and intent are copied back to the calling screen, which
        // Robolectric does not do by itself.
        shadowOf(screen).receiveResult(show.intent, shadowOf(display).getResultCode(), shadowOf(display).getResultIntent());
    }

    /** Types the plant's name and taps it in the list the stand-in answers. */
    private static void chooseListedType(Activity add, String name) throws InterruptedException {
        AutoCompleteTextView type = add.findViewById(R.id.add_plant_type);
        type.setText(name);
        StandIn.idleMainLooperUntil(() -> type.getAdapter().getCount() == 2, 20_000); // the type, then "Add it"
        // Entry 0 is the listed type; the view arguments can be null.
        type.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** The colour picker: taps the swatches, then Done. */
    private static void pickColors(Activity add, int... swatches) {
        // Idling the main looper lets the screen post the picker's fragment transaction, and
        // executePendingTransactions commits it. The picker is then found in the platform fragment
        // manager by its simple class name.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        add.getFragmentManager().executePendingTransactions();
        ColorPickerFragment picker = (ColorPickerFragment) add.getFragmentManager()
                .findFragmentByTag(ColorPickerFragment.class.getSimpleName());
        // Each id is one of the swatches in ColorPickerHelper.viewIds.
        for (int swatch : swatches) picker.getView().findViewById(swatch).performClick();
        picker.getView().findViewById(R.id.done_button).performClick();
    }

    /** The latest dialog shown that matches (the home screen shows its own notice meanwhile). */
    private static Dialog shownDialog(Predicate<Dialog> which) {
        // The list is reversed on a copy, so the newest dialog is tested first; null means none
        // matched.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog dialog : shown) if (which.test(dialog)) return dialog;
        return null;
    }

    /**
     * This is true only when the view holds a BitmapDrawable that has a bitmap.
     */
    private static boolean shownBitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /** A photo posted by a grower as a client of the stand-in (naming a new plant type, if given): its card id. */
    private int postPhoto(Grower grower, String newPlantName) throws Exception {
        // The picture is a 32x32 yellow JPEG, Base64-encoded into the JSON body.
        String image = Base64.getEncoder().encodeToString(Files.readAllBytes(
                ffmpeg("other.jpg", "-f", "lavfi", "-i", "color=c=yellow:s=32x32", "-frames:v", "1").toPath()));
        // The post has one empty plant entry. new_plant_name is added only when a name is given,
        // and the method returns the created photo.id.
        return grower.call("POST", "photos", "{\"photo\":{\"original_image\":\"" + image + "\",\"plants_attributes\":[{}]}"
                + (newPlantName == null ? "" : ",\"new_plant_name\":{\"common_name\":\"" + newPlantName + "\"}") + "}")
                .getAsJsonObject().getAsJsonObject("photo").get("id").getAsInt();
    }

    /** The id of the grower's newest card (photo or video), as the stand-in lists the grower's cards. */
    private static int newestCard(Grower grower) throws Exception {
        // feed_items[0] is taken as the newest card.
        return grower.call("GET", "grower_feed/" + grower.id, null).getAsJsonObject().getAsJsonArray("feed_items")
                .get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** A video in the device's library, with what the media framework reads from it. */
    private Uri libraryVideo(File file) {
        // This is 100 dp converted to pixels; the square bitmap serves as the video's gallery
        // thumbnail.
        int side = (int) (100 * app.getResources().getDisplayMetrics().density);
        Uri uri = Device.Gallery.addVideo(file, Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888));
        // The metadata is keyed by a DataSource for the Uri, so a MediaMetadataRetriever on that
        // Uri reads these values: mp4, 2000 ms, 320x240, rotation 0.
        DataSource source = DataSource.toDataSource(app, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return uri;
    }

    private File ffmpeg(String name, String... input) throws Exception {
        File out = new File(folder.getRoot(), name);
        // There are four fixed leading arguments plus the output path, hence length + 5. For
        // example, a six-part input gives "ffmpeg -y -loglevel error" plus the six parts plus the
        // output file, 11 in all.
        String[] command = new String[input.length + 5];
        command[0] = "ffmpeg";
        // -y overwrites a file of the same name, and -loglevel error keeps the output to errors
        // only.
        command[1] = "-y";
        command[2] = "-loglevel";
        command[3] = "error";
        System.arraycopy(input, 0, command, 4, input.length);
        command[command.length - 1] = out.getPath();
        run(command);
        return out;
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout, so a failure message includes the tool's errors. The
        // output is read to the end before waitFor, so a full pipe cannot stall the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = Okio.buffer(Okio.source(process.getInputStream())).readUtf8();
        if (process.waitFor() != 0) throw new AssertionError(String.join(" ", command) + ":\n" + output);
        return output;
    }

    /** The device's camera, whose picture is given by the test (Robolectric's camera hands an empty one). */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * This is static, so the test sets it before pressing the shutter and the shadow reads it
         * there.
         */
        static byte[] picture;

        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter and JPEG callbacks are called in that order, when given. The raw
            // callback is never called.
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(picture, camera);
        }
    }
}
