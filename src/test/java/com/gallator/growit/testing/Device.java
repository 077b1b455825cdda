package com.gallator.growit.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallator.growit.R;
import com.gallator.growit.views.AutoCompletePlaceTextView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.rules.ExternalResource;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The device the app runs on, in the parts Robolectric leaves to the test. As a test class's rule
 * ({@code @Rule public final Device device = new Device(FacebookInitProvider.class)}) it starts the
 * stand-in and, as a device does before the app runs, creates the providers of the app's manifest
 * that it is given (and the {@link Gallery}, if given); after each test the app's process ends, and
 * Koin's context and Firebase's instances with it. Its helpers play the geocoder, and lay out and
 * read the screen and its dialogs.
 */
public final class Device extends ExternalResource {
    private final Class<? extends ContentProvider>[] providers;

    @SafeVarargs
    public Device(Class<? extends ContentProvider>... providers) {
        this.providers = providers;
    }

    @Override
    protected void before() throws Exception {
        StandIn.start();
        for (Class<? extends ContentProvider> provider : providers) {
            if (provider != Gallery.class) {
                Robolectric.setupContentProvider(provider);
            } else {
                Gallery.FILES.clear();
                Robolectric.setupContentProvider(provider, MediaStore.AUTHORITY);
            }
        }
    }

    @Override
    protected void after() {
        // the main thread's due tasks run, ButterKnife's re-enabling of clicks among them (its debounce is
        // static, and would swallow the next test's first click)
        shadowOf(Looper.getMainLooper()).idle();
        ContextFunctionsKt.stopKoin();
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Types the city into the location screen's place field, which the geocoder finds at that point
     * (in that state of the United States); returns once the field lists it.
     */
    public static AutoCompletePlaceTextView typePlace(Activity location, String city, String state, double latitude,
            double longitude) throws InterruptedException {
        AutoCompletePlaceTextView place = location.findViewById(R.id.location_edit_text);
        Address address = new Address(Locale.US);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setCountryName("United States");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        Geocoder geocoder = ReflectionHelpers.getField(place.getAdapter(), "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        place.setText(city);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        StandIn.idleMainLooperUntil(() -> place.getAdapter().getCount() == 1, 20_000);
        return place;
    }

    /** Lays the screen out (pagers build their pages, lists their rows) and runs the main looper until done. */
    public static void waitUntil(Activity activity, BooleanSupplier done) throws InterruptedException {
        StandIn.idleMainLooperUntil(() -> {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return done.getAsBoolean();
        }, 20_000);
    }

    public static void waitForText(Activity activity, int id, String expected) throws InterruptedException {
        waitUntil(activity, () -> expected.equals(text(activity, id)));
    }

    /** The text of the screen's view, or null when it has none. */
    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The message of the latest dialog shown, or null. */
    public static String dialogMessage() {
        return messageOf(ShadowDialog.getLatestDialog());
    }

    private static String messageOf(Dialog dialog) {
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The latest dialog on show that passes the test, once there is one (the home's notice is a dialog too). */
    public static Dialog dialog(Predicate<Dialog> which) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        StandIn.await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && which.test(shown.get(i))) found[0] = shown.get(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Presses the positive button of the dialog that shows this message (never an unread one: the notice's OK ends the process). */
    public static Dialog pressPositive(String message) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) dialog(shown -> message.equals(messageOf(shown)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** The device's gallery (MediaStore): the row and the file of each picture or video the picker hands back. */
    public static class Gallery extends ContentProvider {
        static final Map<Uri, File> FILES = new HashMap<>();

        /** Puts the file in the gallery as a picture ("images") or a video ("video"); returns its URI. */
        public static Uri add(String kind, File file) {
            Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + (FILES.size() + 1));
            FILES.put(uri, file);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            return uri;
        }

        /** A video, with the frame the media framework reads from it for a thumbnail; returns its URI. */
        public static Uri addVideo(File file, Bitmap frame) {
            Uri uri = add("video", file);
            int side = (int) (100 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density);
            ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    1_000_000L, side, side, frame);
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File file = FILES.get(uri);
            if (file == null) return cursor;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? file.getPath() : uri.getLastPathSegment();
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
