/*
 * Robolectric tests that drive the app's home screen, from the launcher with a registered grower
 * to SessionActivity, and check what it caches, posts, notifies and opens. Each test first gets
 * Play services installed by installPlayServices, so the app's token requests get an answer.
 * Helper methods chain the real flow: launch opens the launcher and then builds the home from the
 * intent the launcher started; linked and tap read the next intent the home or
 * NotificationsActivity started; card unpacks a plant detail intent. Push tests run through
 * GrowItMessagingService and read the single notification it keeps.
 */
package com.gallator.growit.activities;

import static com.gallator.growit.testing.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.internal.FacebookInitProvider;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.activities.login.LoginOrRegisterActivity;
import com.gallator.growit.fragments.AmbassadorTutorialFragment;
import com.gallator.growit.fragments.NearbyFragment;
import com.gallator.growit.fragments.OnboardingFragment;
import com.gallator.growit.gcm.GrowItMessagingService;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.GFeaturedSearch;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.question.GAnswer;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.qa.AddQuestionActivity;
import com.gallator.growit.serializers.FeedItemsDeserializer;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.utility.LocationFinder;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.views.AutoCompletePlaceTextView;
import com.google.android.gms.standin.PlayServicesInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home jobs, from the launcher with a stored session (Grower.openHome) through SessionActivity:
 * its start-up calls, the push token and push messages, deep links, the feed location, the "+"
 * menu and the tutorials.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The shared application, used for preferences, permissions, system services and the package
     * manager in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final Device device = new Device(FacebookInitProvider.class, FirebaseInitProvider.class);

    @Test
    public void theHomeCachesTheFeaturedHashtagOfTheGrowersComments() throws Exception {
        Grower other = Grower.register();
        // A base-36 suffix of the current nanosecond clock makes the hashtag new on each run, so
        // no earlier posts can add to the count.
        String tag = "#tomatoes" + Long.toString(System.nanoTime(), 36);
        postPhoto(other, "First tomatoes of the year " + tag);
        // The same tag in upper case must still be counted, which is why the description below
        // expects two posts for the lower-case tag.
        postPhoto(other, tag.toUpperCase() + " again, and #basil");
        Grower.register().openHome();
        // The home fills the "GrowIt" preferences with featured searches in the background, so the
        // test waits until the key holds a value before reading it.
        await(() -> app.getSharedPreferences("GrowIt", Context.MODE_PRIVATE)
                .getString("com.gallator.growit.featuredSearches", null) != null);
        GFeaturedSearch hashtag = GFeaturedSearch.getFeaturedHashtag();
        assertEquals(tag, hashtag.getFeaturedSearchValue());
        assertEquals("2 posts", hashtag.getDescription());
    }

    @Test
    public void theHomePostsThePushTokenPlayServicesHandsOver() throws Exception {
        Grower me = Grower.register();
        me.openHome();
        // The stored token is empty until Play services answer the app's request, so the test
        // waits for a non-empty value.
        await(() -> !SessionManager.getGcmRegId().isEmpty());
        String token = SessionManager.getGcmRegId();
        // The grower's devices, as the stand-in answers a second device of theirs.
        await(() -> devicesOf(me).contains("\"token\":\"" + token + "\",\"platform\":\"android\""));
    }

    @Test
    public void pushMessagesAreListedInOneNotificationUntilItIsDismissedOrOpened() throws Exception {
        GrowItMessagingService service = Robolectric.setupService(GrowItMessagingService.class);
        push(service, "message", "Ann commented on your plant", "screen", "photo_detail", "photo_id", "3");
        push(service, "message", "Bo rated your plant", "screen", "photo_detail", "photo_id", "3");
        // notification() asserts exactly one notification is shown, so the second push must update
        // the first instead of adding another.
        Notification notification = notification();
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // Two lines are kept, while the main text is the newest message only.
        assertEquals(2, lines.length);
        assertEquals("Bo rated your plant", notification.extras.getString(Notification.EXTRA_TEXT));

        // Dismissing sends the delete intent; idling the main looper lets its broadcast run before
        // the stored lines are read.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(storedLines());

        push(service, "message", "Cy followed you", "screen", "explore_feed");
        // After the dismissal the stored set starts over, so the new push is its only line.
        assertEquals(1, storedLines().size());
        // Opening the notification's content intent in NotificationsActivity must also clear the
        // stored lines.
        Robolectric.buildActivity(NotificationsActivity.class, shadowOf(notification().contentIntent).getSavedIntent()).setup();
        assertNull(storedLines());
    }

    @Test
    public void tappingAPushMessageOpensTheScreenItNames() throws Exception {
        GrowItMessagingService service = Robolectric.setupService(GrowItMessagingService.class);

        // A push that names the explore feed opens the home itself.
        assertEquals(SessionActivity.class.getName(), tap(service, "screen", "explore_feed").getComponent().getClassName());

        Bundle profile = tap(service, "screen", "user_profile", "user_id", "5", "username", "ann").getBundleExtra("fragment_bundle");
        assertEquals(GenericActivity.FragmentType.PROFILE, profile.getSerializable("fragment"));
        // The user id arrives as the string "5" in the push and must come out as the int 5 in the
        // fragment bundle.
        assertEquals(5, profile.getInt("userId"));

        Intent project = tap(service, "screen", "project_detail", "project_id", "7", "subject_id", "8");
        assertEquals(7, project.getIntExtra("com.gallator.growit.project_id_identifier", 0));

        Intent question = tap(service, "screen", "question_detail", "question_id", "9");
        // Question and answer screens get model objects built from the ids, not the raw ids.
        assertEquals(9, ((GQuestion) question.getSerializableExtra("com.gallator.growit.question_identifier")).getId());
        Intent answer = tap(service, "screen", "answer_detail", "question_id", "9", "answer_id", "10");
        assertEquals(10, ((GAnswer) answer.getSerializableExtra("com.gallator.growit.answer_identifier")).getId());

        assertEquals(GenericActivity.FragmentType.PLANT_MARKETPLACE, tap(service, "screen", "plant_marketplace")
                .getBundleExtra("fragment_bundle").getSerializable("fragment"));

        // a card, with or without the context of what happened to it
        PlantCard photo = card(tap(service, "screen", "photo_detail", "photo_id", "3"));
        // PlantCard ids are numbers parsed from the photo_id and video_id strings.
        assertEquals(3, photo.getId());
        PlantCard commented = card(tap(service, "screen", "photo_detail", "photo_id", "3", "context", "comment",
                "message_context", "Bo is identifying your plant"));
        // With a comment context the card is marked as needing identification and its detail
        // source is the context name itself; with the suggestion context below, the subject id
        // "12" becomes the source instead.
        assertTrue(commented.getNeedsIdentification());
        assertEquals("comment", commented.getDetailSourceId());
        PlantCard video = card(tap(service, "screen", "video_card_detail", "video_id", "4", "context", "suggestion", "subject_id", "12"));
        assertEquals(4, video.getId());
        assertTrue(video.isVideoCard());
        assertEquals("12", video.getDetailSourceId());
    }

    @Test
    public void aLinkTheLauncherIsOpenedWithOpensItsScreen() throws Exception {
        Grower me = Grower.register();
        me.openHome();
        String site = "https://profiles.gallator.com/";

        // Each path of the profiles site maps to one screen: the number or name after the slash
        // becomes the question, project or profile it opens.
        assertEquals(42, ((GQuestion) linked(site + "question/42").getSerializableExtra("com.gallator.growit.question_identifier")).getId());
        assertEquals(7, linked(site + "project/7").getIntExtra("com.gallator.growit.project_id_identifier", 0));
        assertEquals(5, linked(site + "profile/5").getBundleExtra("fragment_bundle").getInt("userId"));
        assertEquals("ann", linked(site + "user/ann").getBundleExtra("fragment_bundle").getString("username"));
        // the grower links the app shares
        assertEquals(me.username, linked(Constants.getAppLinksAPI(me.username)).getBundleExtra("fragment_bundle").getString("username"));
        assertEquals(GenericActivity.FragmentType.PLANT_MARKETPLACE,
                linked(site + "plant_marketplace").getBundleExtra("fragment_bundle").getSerializable("fragment"));
        assertEquals("shops_nearby", linked(site + "shops/nearby").getBundleExtra("fragment_bundle").getString("featuredType"));
        assertEquals(3, card(linked(site + "photos/3")).getId());
        PlantCard video = card(linked(site + "video_cards/4"));
        assertEquals(4, video.getId());
        assertTrue(video.isVideoCard());
    }

    @Test
    public void aProfileLinkWithoutANumberOpensNoProfile() throws Exception {
        Grower.register().openHome();
        // the home opens; only its permission request follows
        Intent next = linked("https://profiles.gallator.com/profile/ann");
        // A non-numeric profile id opens nothing with a component; a null next intent passes too.
        assertTrue(next == null || next.getComponent() == null);
    }

    @Test
    public void theHomeLocationIsTheChosenPlaceForTheFeedsUntilItIsEmptied() throws Exception {
        SessionActivity home = Grower.register().openHome();
        TextView label = home.findViewById(R.id.toolbarLocationButton);
        // With no place chosen, the toolbar label shows Everywhere.
        assertEquals("Viewing: Everywhere", label.getText().toString());

        LocationActivity location = openLocation(home);
        Device.typePlace(location, "Austin", "Texas", 30.25, -97.75);
        closeLocation(home, location);

        // Without a radius chosen, 25 miles is used and shown with the full place name.
        assertEquals("Viewing: 25mi of Austin, Texas, United States", label.getText().toString());
        Map<String, List<String>> feedParameters = LocationFinder.getLocationParamMap();
        assertEquals("30.25", feedParameters.get("latitude").get(0));
        assertEquals("-97.75", feedParameters.get("longitude").get(0));
        // The feed parameters are strings, and the radius comes out in decimal form, as "25.0".
        assertEquals("25.0", feedParameters.get("radius_in_miles").get(0));

        // an emptied place field is everywhere again
        location = openLocation(home);
        ((AutoCompletePlaceTextView) location.findViewById(R.id.location_edit_text)).setText("");
        closeLocation(home, location);
        assertEquals("Viewing: Everywhere", label.getText().toString());
        // Emptying the field drops the radius parameter from the feed parameters as well as
        // resetting the label.
        assertFalse(LocationFinder.getLocationParamMap().containsKey("radius_in_miles"));
    }

    @Test
    public void withLocationServicesOffTheHomeAsksForLocationThenOffersTheirSettings() throws Exception {
        // Location services are turned off before the home starts, so its start-up check finds
        // them off.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        SessionActivity home = Grower.register().openHome();

        // the start asks for the location permission; once it is granted, the services are checked
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting the permission does not call the activity back by itself, so the result is
        // handed to onRequestPermissionsResult directly.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The location-off dialog's positive button must open the system location source settings.
        Device.pressPositive(home.getString(R.string.location_off_message));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void eachBoxOfThePlusMenuOpensItsScreenWhereTheMenuShowsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Grower.register().openHome();
        // A second launch gives the home on which the menu is tried; the permissions granted above
        // let the menu's screens open without a permission request.
        ActivityController<SessionActivity> controller = launch(null);
        SessionActivity home = controller.get();

        // box: left and top, as fractions of the menu image, and the screen it opens
        Object[][] boxes = {
                {0.09f, 0.42f, AddPlantActivity.class},
                {0.58f, 0.29f, CreateProjectActivity.class},
                {0.18f, 0.07f, AddQuestionActivity.class},
        };
        for (Object[] box : boxes) {
            home.findViewById(R.id.menu_animation_button_off).performClick();
            // A second of main-looper time passes so the menu's opening runs before the image's
            // size and place are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View menu = home.findViewById(R.id.menu_animation_imageview);
            // a box is 0.42 x 0.28 of the image: big enough for a finger
            float density = home.getResources().getDisplayMetrics().density;
            // 48 * density converts 48dp to pixels, so each box must be at least 48dp wide and
            // high.
            assertTrue(menu.getWidth() * 0.42f >= 48 * density && menu.getHeight() * 0.28f >= 48 * density);

            int[] at = new int[2];
            menu.getLocationInWindow(at);
            // Adding half the box size taps its centre: for the first box x is at 0.09 + 0.21 =
            // 0.30 of the width and y at 0.42 + 0.14 = 0.56 of the height, measured from the
            // image's place in the window.
            float x = at[0] + menu.getWidth() * ((Float) box[0] + 0.21f);
            float y = at[1] + menu.getHeight() * ((Float) box[1] + 0.14f);
            home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            assertEquals(((Class<?>) box[2]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Pausing and resuming brings the home back, as if the grower returned from the opened
            // screen, before the next box is tried.
            controller.pause().resume();
        }
    }

    @Test
    public void theOnboardingShowsOnceAndTheAmbassadorTutorialShowsItsOwnPages() throws Exception {
        Grower me = Grower.register();
        SessionActivity home = me.openHome();
        View overlay = home.findViewById(R.id.onboarding_rel);
        // A newly registered grower sees the onboarding overlay on the first home.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(OnboardingFragment.class, tutorialShown(home));
        home.findViewById(R.id.ok_button).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // "learn more" on an ambassador card of the home feed
        FeedItem ambassador = new GsonBuilder().registerTypeAdapter(FeedItem.class, new FeedItemsDeserializer()).create()
                .fromJson("{\"object_type\":\"ambassador\",\"id\":\"1\",\"title\":\"Grow the community\",\"text\":\"Invite your friends\","
                        + "\"action_button_text\":\"Invite\",\"learn_more_button_text\":\"Learn more\"}", FeedItem.class);
        NearbyFragment feed = Grower.homeFeed(home);
        feed.appendCards(Collections.singletonList(ambassador));
        ListView list = feed.getView().findViewById(R.id.plant_list);
        // The adapter builds the ambassador card's view directly, so its "learn more" button can
        // be clicked without the list laying itself out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.inviteLearnMoreButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same overlay is shown again, now with the ambassador pages instead of the onboarding
        // ones.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(AmbassadorTutorialFragment.class, tutorialShown(home));

        // A fresh home from a second launch keeps the overlay hidden, so the dismissed onboarding
        // is not shown twice.
        assertEquals(View.GONE, launch(null).get().findViewById(R.id.onboarding_rel).getVisibility());
    }

    // ---------------------------------------------------------------------------------------------

    /** Google Play services on this device, before each test: the stand-in answers the app's token requests. */
    @Before
    public void installPlayServices() throws Exception {
        // The package is described with the send permission granted and its own application info.
        PackageInfo gms = new PackageInfo();
        gms.packageName = PlayServicesInstanceId.PACKAGE;
        gms.versionCode = PlayServicesInstanceId.VERSION_CODE;
        gms.requestedPermissions = new String[] {PlayServicesInstanceId.PERMISSION_SEND};
        gms.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The package manager needs the package and a receiver entry with the token request filter
        // to resolve that action; the receiver registered on the application then gets the
        // broadcasts.
        packages.installPackage(gms);
        ComponentName receiver = new ComponentName(gms.packageName, PlayServicesInstanceId.class.getName());
        packages.addReceiverIfNotPresent(receiver);
        IntentFilter requests = new IntentFilter(PlayServicesInstanceId.ACTION_TOKEN_REQUEST);
        packages.addIntentFilterForReceiver(receiver, requests);
        app.registerReceiver(new PlayServicesInstanceId(), requests, Context.RECEIVER_EXPORTED);
    }

    /** The launcher opened (with the extras, if any), and the home it opens. */
    private static ActivityController<SessionActivity> launch(Bundle extras) {
        // The launcher is opened as from the home screen icon, so it goes on to the session home
        // for the stored grower.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        if (extras != null) launcherIntent.putExtras(extras);
        LoginOrRegisterActivity launcher = Robolectric.buildActivity(LoginOrRegisterActivity.class, launcherIntent).setup().get();
        // The home is built from the exact intent the launcher started, so any extras the launcher
        // passes on reach it.
        return Robolectric.buildActivity(SessionActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /** What the home opens for a link the launcher brings in its "url" extra. */
    private static Intent linked(String url) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        // The result may be null when the home starts nothing.
        return shadowOf(launch(extras).get()).getNextStartedActivity();
    }

    private static void postPhoto(Grower grower, String comment) throws Exception {
        // Grower.PNG is sent as the photo's original image, with the comment as its caption.
        grower.call("POST", "photos", "{\"photo\":{\"original_image\":\"" + Grower.PNG + "\"},\"comment\":{\"text\":\"" + comment + "\"}}");
    }


    /**
     * Posting a second device token for the grower answers with the grower's devices; the whole
     * answer is returned as JSON text to be searched.
     */
    private static String devicesOf(Grower grower) {
        try {
            JsonElement answer = grower.call("POST", "device_tokens", "{\"token\":\"second-device-of-" + grower.username
                    + "\",\"platform\":\"android\"}");
            return answer.toString();
        } catch (Exception e) {
            // Any failure of the call becomes an AssertionError, so it fails the test from inside
            // a waiting condition.
            throw new AssertionError(e);
        }
    }

    /** FCM delivers a message with the given data to the app's messaging service. */
    private static void push(GrowItMessagingService service, String... data) {
        // The action FCM uses for incoming messages, handled by the service as a received message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The data alternates keys and values; an odd count would read past the end of the array.
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        // The service handles the intent at once on the test thread, so the notification exists
        // when push returns.
        service.handleIntent(message);
    }

    /** Pushes the message, taps its notification, and gives what NotificationsActivity opened last. */
    private Intent tap(GrowItMessagingService service, String... data) {
        push(service, data);
        // NotificationsActivity is opened with the intent saved in the notification's pending
        // intent, as a tap would do.
        NotificationsActivity opened = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(notification().contentIntent).getSavedIntent()).setup().get();
        return shadowOf(opened).getNextStartedActivity();
    }

    private Notification notification() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be shown; every tap and check relies on that single one.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private Set<String> storedLines() {
        // Null means no set is stored at all, which is how a cleared list shows.
        return PreferenceManager.getDefaultSharedPreferences(app).getStringSet(Constants.NOTIFICATIONS_SET, null);
    }

    private static PlantCard card(Intent plantDetail) {
        // The intent must target PlantDetailActivity, so any other screen fails here rather than
        // giving a null card.
        assertEquals(PlantDetailActivity.class.getName(), plantDetail.getComponent().getClassName());
        return (PlantCard) plantDetail.getSerializableExtra("com.gallator.growit.plant_detail.card");
    }

    private static LocationActivity openLocation(SessionActivity home) {
        // The toolbar location button starts LocationActivity, which is then built from that
        // started intent.
        home.findViewById(R.id.toolbarLocationButton).performClick();
        return Robolectric.buildActivity(LocationActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Done, and the result back to the home screen that asked for it. */
    private static void closeLocation(SessionActivity home, LocationActivity location) {
        location.findViewById(R.id.location_done_button).performClick();
        // Done must finish the place screen; its result is then handed back below.
        assertTrue(location.isFinishing());
        // Robolectric delivers no results between activities, so the request intent, result code
        // and data are passed to the home by hand.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
    }

    /** The kind of tutorial pages attached to the overlay's pager. */
    private static Class<?> tutorialShown(SessionActivity home) {
        Set<Class<?>> shown = new HashSet<>();
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            // Only tutorial pages count, whatever other fragments the home holds.
            if (page instanceof OnboardingFragment || page instanceof AmbassadorTutorialFragment) shown.add(page.getClass());
        }
        // Exactly one kind must be attached: onboarding and ambassador pages are never shown
        // together.
        assertEquals(1, shown.size());
        return shown.iterator().next();
    }
}
