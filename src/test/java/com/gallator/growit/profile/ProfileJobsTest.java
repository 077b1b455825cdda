/*
 * Drives the app's profile screens from start to finish under Robolectric. Each test first builds
 * server state through Grower (registering, following, posting, patching) or raw StandIn.http
 * calls, then opens the app as one grower, clicks views, and checks the screen text and often the
 * server's or local database's answer as well. Profiles are reached in one of two ways:
 * openOwnProfile selects the home's Profile tab, and openProfileFromPush builds a
 * NotificationsActivity from a push-like intent, then builds the GenericActivity it started.
 * Robolectric only records activities started by clicks, so each test takes the intent with
 * StandIn.nextStartedActivity or shadowOf and builds the next screen itself. Server answers arrive
 * asynchronously, so checks wait through waitUntil, waitForText or StandIn.idleMainLooperUntil
 * instead of asserting at once.
 */
package com.gallator.growit.profile;

import static com.gallator.growit.testing.Device.text;
import static com.gallator.growit.testing.Device.waitForText;
import static com.gallator.growit.testing.Device.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.internal.FacebookInitProvider;
import com.gallator.growit.R;
import com.gallator.growit.activities.EditProfileActivity;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.NotificationsActivity;
import com.gallator.growit.activities.SessionActivity;
import com.gallator.growit.activities.login.LoginOrRegisterActivity;
import com.gallator.growit.fragments.PlantFragment;
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.repository.GrowItDatabase;
import com.gallator.growit.repository.GrowItDatabaseKt;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.testing.StandIn;
import com.gallator.growit.utility.SessionManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The profile jobs: the own profile from the Profile tab, another grower's from a push, each from
 * the app's start through the first commit's profile parts to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /** A photo card as a client posts it (the Cards area's POST photos). */
    private static final String PHOTO = "{\"photo\":{\"original_image\":\"iVBORw0KGgo=\"}}";

    /** Facebook's provider is there for the log-out. */
    @Rule
    public final Device device = new Device(FacebookInitProvider.class);

    @Test
    public void ownProfileShowsTheCountsAndOpensTheUsersLists() throws Exception {
        Grower me = Grower.register();
        // This grower is only needed as a follower, so it is not kept.
        Grower.register().call("POST", "following/" + me.id, null);
        me.call("POST", "photos", PHOTO);

        SessionActivity home = openOwnProfile(me);
        // Waiting on the followers count lets the profile request finish; the following asserts
        // then read fields already filled from the same answer.
        waitForText(home, R.id.profile_detail_followers, "Followers: 1");
        assertEquals("Plants: 1", text(home, R.id.profile_detail_plants));
        assertEquals("Following: 0", text(home, R.id.profile_detail_followings));
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_detail_own_actions).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.profile_detail_follow).getVisibility());

        // (the lists themselves are answered by the Feeds, Projects and Questions areas)
        home.findViewById(R.id.profile_detail_plants).performClick();
        // Only the started intent's fragment bundle is checked; the list activity is not built,
        // because its content comes from other areas.
        assertList(StandIn.nextStartedActivity(home), GenericActivity.FragmentType.PLANTLIST, me);
        home.findViewById(R.id.profile_detail_projects).performClick();
        assertList(StandIn.nextStartedActivity(home), GenericActivity.FragmentType.PROJECTLIST, me);
        home.findViewById(R.id.profile_detail_questions).performClick();
        assertList(StandIn.nextStartedActivity(home), GenericActivity.FragmentType.QUESTIONLIST, me);
    }

    /**
     * The plants list must hold only this grower's two cards, newest first. Tapping a row must
     * open that card. The row menu's report must reach the server.
     */
    @Test
    public void aGrowersPlantsListShowsTheirCardsWhichOpenAndAreReportedFromTheirMenu() throws Exception {
        Grower grower = Grower.register();
        grower.call("POST", "photos", PHOTO);
        // The second post's id is kept because the list is expected newest first, so this card
        // should sit in row 0.
        int newest = grower.call("POST", "photos", PHOTO).getAsJsonObject().getAsJsonObject("photo").get("id").getAsInt();
        // A third card by someone else must not appear, which is why the count stays at two.
        Grower.register().call("POST", "photos", PHOTO);
        Grower me = Grower.register();
        // Signing in as me first makes me the session user, so the report filed through the app is
        // mine and reportAgain(me, ...) can detect it.
        me.openHome();
        // Push extras are strings, so the numeric id is passed as its decimal text.
        GenericActivity profile = openProfileFromPush(String.valueOf(grower.id), grower.username, null);
        waitForText(profile, R.id.profile_detail_plants, "Plants: 2");

        profile.findViewById(R.id.profile_detail_plants).performClick();
        // The recorded intent is turned into a real GenericActivity so its PlantFragment can load.
        GenericActivity plants = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(profile)).setup().get();
        PlantFragment list = (PlantFragment) plants.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Both cards must be loaded before row 0 can be trusted to be the newest one.
        waitUntil(plants, () -> list.getFeedItems().size() == 2);
        assertEquals(newest, ((PlantCard) list.getFeedItems().get(0)).getId());
        ListView rows = (ListView) list.getListView();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The detail screen receives the whole serialized PlantCard under this extra key, and its
        // id must match the tapped row.
        assertEquals(newest, ((PlantCard) StandIn.nextStartedActivity(plants).getSerializableExtra("com.gallator.growit.plant_detail.card")).getId());

        ((Toolbar) rows.getChildAt(0).findViewById(R.id.more_options)).getMenu().performIdentifierAction(R.id.report, 0);
        // Idling the main looper lets the posted fragment transaction run, so the report dialog
        // exists before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View report = plants.getSupportFragmentManager().findFragmentByTag("Plant card report").requireView();
        ((RadioGroup) report.findViewById(R.id.report_options)).check(R.id.report_option_inappropriate);
        report.findViewById(R.id.report_dialog_report).performClick();
        // The app's report is confirmed indirectly: the same report is posted again as me until
        // the server answers that it was already reported. Before the app's report arrives, the
        // message differs or is null, so the wait keeps polling.
        waitUntil(plants, () -> "You have already reported this".equals(reportAgain(me, newest)));
    }

    /**
     * Deleting a card from its row menu and confirming the dialog must remove it, leaving only the
     * other card.
     */
    @Test
    public void aCardDeletedFromTheMenuOfMyPlantsLeavesTheList() throws Exception {
        Grower me = Grower.register();
        // The first card posted is the one expected to survive; the second and newer one sits in
        // row 0 and is deleted.
        int kept = me.call("POST", "photos", PHOTO).getAsJsonObject().getAsJsonObject("photo").get("id").getAsInt();
        me.call("POST", "photos", PHOTO);
        SessionActivity home = openOwnProfile(me);
        waitForText(home, R.id.profile_detail_plants, "Plants: 2");
        home.findViewById(R.id.profile_detail_plants).performClick();
        GenericActivity plants = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(home)).setup().get();
        PlantFragment list = (PlantFragment) plants.getSupportFragmentManager().findFragmentById(R.id.content_main);
        waitUntil(plants, () -> list.getFeedItems().size() == 2);

        ListView rows = (ListView) list.getListView();
        ((Toolbar) rows.getChildAt(0).findViewById(R.id.more_options)).getMenu().performIdentifierAction(R.id.delete, 0);
        // pressPositive confirms the dialog whose message is the delete prompt, so the deletion is
        // only sent after confirmation.
        Device.pressPositive(plants.getString(R.string.delete_plant_card_message));
        waitUntil(plants, () -> list.getFeedItems().size() == 1);
        // One card remains, and its id must be the older one, showing the right row was removed.
        assertEquals(kept, ((PlantCard) list.getFeedItems().get(0)).getId());
    }

    /**
     * A push carrying only a username, with no user id, must still load that user's profile. Its
     * follow button must toggle on the server and change its label each time.
     */
    @Test
    public void aProfileOpenedByUsernameShowsThatUserAndFollowsAndUnfollows() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        // Giving the other grower a bio provides distinctive text to wait for once the profile has
        // loaded.
        other.call("PATCH", "users.json", "{\"user\":{\"bio\":\"Roses and more roses\"}}");
        me.openHome();

        // A null userId means the push carries no user_id extra, so the profile has to be looked
        // up by username.
        GenericActivity profile = openProfileFromPush(null, other.username, null);
        waitForText(profile, R.id.profile_detail_bio, "Roses and more roses");
        assertEquals(other.username, text(profile, R.id.profile_detail_username));
        // Someone else's profile hides the own-actions block.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_detail_own_actions).getVisibility());

        profile.findViewById(R.id.profile_detail_follow).performClick();
        // The server's follower list is checked, not just the button, so the follow is known to
        // have been sent.
        waitUntil(profile, () -> other.followers().contains(me.username));
        assertEquals("Unfollow", text(profile, R.id.profile_detail_follow));
        profile.findViewById(R.id.profile_detail_follow).performClick();
        // A second tap must undo the follow, emptying other's followers and restoring the label.
        waitUntil(profile, () -> other.followers().isEmpty());
        assertEquals("Follow", text(profile, R.id.profile_detail_follow));
    }

    /**
     * The followers screen lists the one fan, and that row's action button must make me follow the
     * fan.
     */
    @Test
    public void theFollowersListFollowsAGrowerFromItsRow() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        Grower fan = Grower.register();
        // The fan follows other, giving other exactly one follower.
        fan.call("POST", "following/" + other.id, null);
        me.openHome();

        GenericActivity profile = openProfileFromPush(String.valueOf(other.id), other.username, null);
        waitForText(profile, R.id.profile_detail_followers, "Followers: 1");
        profile.findViewById(R.id.profile_detail_followers).performClick();
        GenericActivity list = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(profile)).setup().get();
        ListView rows = list.findViewById(R.id.follow_list);
        // The adapter count and the laid-out child count are both awaited, so getChildAt(0) below
        // is not null.
        waitUntil(list, () -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        assertEquals(fan.username, ((GSRUser) rows.getAdapter().getItem(0)).getUsername());

        rows.getChildAt(0).findViewById(R.id.follow_action).performClick();
        waitUntil(list, () -> fan.followers().contains(me.username));
        // The row's model flips to following once the server answers, which the test treats as the
        // list updating itself.
        waitUntil(list, () -> ((GSRUser) rows.getAdapter().getItem(0)).isFollowing());
    }

    /**
     * A push with a badge id must open the profile on its second page, the GroWards list of seven
     * achievements. The first achievement reflects other's one posted photo.
     */
    @Test
    public void aBadgePushOpensTheGroWards() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        // One posted photo is what the first achievement's progress is expected to count as one of
        // ten.
        other.call("POST", "photos", PHOTO);
        me.openHome();

        GenericActivity profile = openProfileFromPush(String.valueOf(other.id), other.username, "1");
        // Seven rows is the full achievement list; rowCount returns -1 until the recycler and its
        // adapter exist.
        waitUntil(profile, () -> rowCount(profile, R.id.recycler_view_growards) == 7);
        // Page index 1 is the GroWards page chosen by the badge id.
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.profile_view_pager)).getCurrentItem());
        View first = ((RecyclerView) profile.findViewById(R.id.recycler_view_growards)).getChildAt(0);
        assertEquals("Adding Plants", ((TextView) first.findViewById(R.id.achievement_text)).getText().toString());
        assertEquals("Level 1", ((TextView) first.findViewById(R.id.achievement_level_text)).getText().toString());
        assertEquals("1/10", ((TextView) first.findViewById(R.id.achievement_level_of)).getText().toString());
    }

    /**
     * A garden-shop user's profile shows its address and hours. Tapping its location, website and
     * phone rows starts a map, browser and dialer intent in turn.
     */
    @Test
    public void aGardenShopShowsItsLocationWithMapWebsiteAndPhone() throws Exception {
        Grower me = Grower.register();
        // nanoTime makes the username and email unique for each run, so registration does not
        // clash with earlier users.
        String name = "shop" + System.nanoTime();
        // Builds one date range with Sunday closed and every other weekday open from 9:00 to
        // 17:00, so any weekday's hours should read 9:00-17:00.
        StringBuilder days = new StringBuilder("\"end_on\":\"2030-12-31\",\"sunday_open\":\"Closed\"");
        for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
            days.append(",\"").append(day).append("_open\":\"9:00\",\"").append(day).append("_close\":\"17:00\"");
        }
        // The shop is registered directly with no auth token, as a garden-shop user with a
        // business and one location; its id is read back from the returned user.
        JsonObject shop = StandIn.http("POST", Grower.API + "users", null, "{\"user\":{\"username\":\"" + name
                + "\",\"email\":\"" + name + "@mail.example\",\"password\":\"secret-password\",\"user_type\":\"garden_shop_user\","
                + "\"business\":{\"name\":\"Green Corner\",\"business_locations\":[{\"address\":\"1 Garden Road\","
                + "\"website\":\"greencorner.example\",\"phone\":\"555-0100\",\"location_date_ranges\":[{" + days + "}]}]}}}")
                .getAsJsonObject().getAsJsonObject("user");
        me.openHome();

        GenericActivity profile = openProfileFromPush(shop.get("id").getAsString(), name, null);
        waitForText(profile, R.id.text_view_profile_location, "1 Garden Road");
        // contains is used because the hours text may carry a day label around the open-close
        // pair.
        assertTrue(text(profile, R.id.text_view_profile_hour).contains("9:00-17:00"));

        profile.findViewById(R.id.linear_layout_profile_location).performClick();
        // The address becomes a geo URI query with spaces percent-encoded as %20.
        assertEquals("geo:0,0?q=1%20Garden%20Road", shadowOf(profile).getNextStartedActivity().getData().toString());
        profile.findViewById(R.id.linear_layout_profile_website).performClick();
        assertEquals("http://greencorner.example", shadowOf(profile).getNextStartedActivity().getData().toString());
        profile.findViewById(R.id.linear_layout_profile_phone).performClick();
        Intent dial = shadowOf(profile).getNextStartedActivity();
        // The phone row must start a dial intent, which only fills the dialer and does not place a
        // call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getData().toString());
    }

    /**
     * Saving a new bio in EditProfileActivity must store it on the server, and the result handed
     * back must make the profile show it.
     */
    @Test
    public void editProfileSavesTheBioAndTheProfileShowsIt() throws Exception {
        Grower me = Grower.register();
        SessionActivity home = openOwnProfile(me);

        home.findViewById(R.id.profile_detail_edit).performClick();
        // The intent is kept because receiveResult below has to be given the same intent the home
        // started.
        Intent editIntent = StandIn.nextStartedActivity(home);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.bio_edit_text)).setText("Tomatoes and basil");
        shadowOf(edit).clickMenuItem(R.id.save_profile);
        // Finishing is the sign that the save was answered successfully; the wait gives it 20
        // seconds.
        StandIn.idleMainLooperUntil(edit::isFinishing, 20_000);

        // Robolectric does not deliver results between activities built separately, so the edit
        // screen's code and data are passed to the home by hand.
        shadowOf(home).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitForText(home, R.id.profile_detail_bio, "Tomatoes and basil");
        // The server copy is read back as well, so the bio is known to have been saved and not
        // only shown.
        assertEquals("Tomatoes and basil", me.call("GET", "profile/" + me.id, null).getAsJsonObject()
                .getAsJsonObject("user").get("bio").getAsString());
    }

    /**
     * When the server rejects a save because the session has ended, the edit screen must show the
     * server's message in a dialog and stay open.
     */
    @Test
    public void aFailedProfileSaveShowsTheServersMessage() throws Exception {
        Grower me = Grower.register();
        SessionActivity home = openOwnProfile(me);
        home.findViewById(R.id.profile_detail_edit).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, StandIn.nextStartedActivity(home)).setup().get();

        // The session ends on the server (signed out elsewhere) before the save.
        StandIn.http("POST", Grower.API + "users/sign_out", SessionManager.getAuthToken(), null);
        ((EditText) edit.findViewById(R.id.bio_edit_text)).setText("Never saved");
        ShadowDialog.reset(); // the home's closed-down notice is not this screen's
        shadowOf(edit).clickMenuItem(R.id.save_profile);
        // The wait ends at the first dialog shown after the reset, which is the save's error.
        StandIn.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null, 20_000);
        assertEquals("You need to sign in or sign up before continuing.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A failed save must not close the screen, so the user can retry.
        assertFalse(edit.isFinishing());
    }

    /**
     * Picking the yard garden type in settings and saving it must update the session and the
     * server. Reopening settings must show yard selected and patio not.
     */
    @Test
    public void settingsSaveTheGardenTypesAndShowThemAgain() throws Exception {
        Grower me = Grower.register();
        SessionActivity home = openOwnProfile(me);

        home.findViewById(R.id.profile_detail_settings).performClick();
        // Settings opens inside the home asynchronously, so the yard image is awaited before it is
        // clicked.
        StandIn.idleMainLooperUntil(() -> home.findViewById(R.id.image_view_yard) != null, 20_000);
        home.findViewById(R.id.image_view_yard).performClick();
        // lets the debounced buttons (ButterKnife) take clicks again, as the main thread of a device would
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.garden_type_save_button).performClick();
        // The local session copy is polled first; once it holds "yard" the save has returned, and
        // the server copy is checked next.
        StandIn.idleMainLooperUntil(() -> Arrays.asList(SessionManager.getGrowerTypes()).contains("yard"), 20_000);
        assertEquals("[\"yard\"]", me.call("GET", "profile/" + me.id, null).getAsJsonObject()
                .getAsJsonObject("user").get("grower_types").toString());

        // Back closes settings, and waiting until the yard view is gone makes sure the reopened
        // screen is newly built.
        home.onBackPressed();
        StandIn.idleMainLooperUntil(() -> home.findViewById(R.id.image_view_yard) == null, 20_000);
        home.findViewById(R.id.profile_detail_settings).performClick();
        StandIn.idleMainLooperUntil(() -> home.findViewById(R.id.image_view_yard) != null, 20_000);
        // A selected type shows a drawable and an unselected one shows none, so yard has a
        // drawable and patio has null.
        assertNotNull(((ImageView) home.findViewById(R.id.image_view_yard)).getDrawable());
        assertEquals(null, ((ImageView) home.findViewById(R.id.image_view_patio)).getDrawable());
    }

    /**
     * Logging out from settings must start the login screen, clear the session and empty the local
     * activities table, which must first hold one row.
     */
    @Test
    public void logOutOpensTheLauncherWithTheSessionAndTheActivitiesCleared() throws Exception {
        Grower me = Grower.register();
        Grower.register().call("POST", "following/" + me.id, null);
        SessionActivity home = openOwnProfile(me);
        ((TabLayout) home.findViewById(R.id.profile_tab_layout)).getTabAt(2).select();
        waitUntil(home, () -> home.findViewById(R.id.yourListTabButton) != null);
        home.findViewById(R.id.yourListTabButton).performClick();
        waitUntil(home, () -> rowCount(home, R.id.recycler_view_activities) == 1);
        // The loaded feed entry is also stored in the app's Room table, which gives the logout
        // something to clear.
        assertEquals(1, storedActivities());

        home.findViewById(R.id.profile_detail_settings).performClick();
        StandIn.idleMainLooperUntil(() -> home.findViewById(R.id.button_settings_logout) != null, 20_000);
        // Empty-body loop that drains every earlier recorded start, so the next intent read is the
        // logout's.
        while (shadowOf(home).getNextStartedActivity() != null) { } // the ones started before (permission requests)
        home.findViewById(R.id.button_settings_logout).performClick();
        assertEquals(LoginOrRegisterActivity.class.getName(), StandIn.nextStartedActivity(home).getComponent().getClassName());
        assertFalse(SessionManager.isLoggedIn());
        // The table is cleared asynchronously, so its count is polled until it reaches zero.
        StandIn.idleMainLooperUntil(() -> storedActivities() == 0, 20_000);
    }

    /**
     * The feed shows followed growers' activity and my own list in pages of 20. Tapping an entry
     * opens that grower's profile.
     */
    @Test
    public void theActivityFeedListsFollowsPageByPageAndOpensTheGrower() throws Exception {
        Grower me = Grower.register();
        Grower friend = Grower.register();
        Grower friendsFriend = Grower.register();
        // Me follows friend and friend follows friendsFriend, so the default feed holds exactly
        // one entry about friend.
        me.call("POST", "following/" + friend.id, null);
        friend.call("POST", "following/" + friendsFriend.id, null);
        List<Grower> fans = new ArrayList<>();
        // Twenty-one fans is one more than a page, so the second page must be fetched to reach 21
        // rows.
        for (int i = 0; i < 21; i++) {
            fans.add(Grower.register());
            fans.get(i).call("POST", "following/" + me.id, null);
        }

        SessionActivity home = openOwnProfile(me);
        ((TabLayout) home.findViewById(R.id.profile_tab_layout)).getTabAt(2).select();
        waitUntil(home, () -> rowCount(home, R.id.recycler_view_activities) == 1);
        assertEquals("@" + friend.username + " started following @" + friendsFriend.username, rowText(home, 0));

        home.findViewById(R.id.yourListTabButton).performClick();
        // 21 entries: the first page of 20, then the next one once the list's end is shown
        waitUntil(home, () -> rowCount(home, R.id.recycler_view_activities) == 21);
        // The newest entry is first, so the last fan registered, index 20, is in row 0.
        assertEquals("@" + fans.get(20).username + " started following you", rowText(home, 0));

        ((RecyclerView) home.findViewById(R.id.recycler_view_activities)).getChildAt(0).performClick();
        // Tapping the row starts a GenericActivity for that fan's profile, which must show the
        // fan's username.
        GenericActivity profile = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(home)).setup().get();
        waitForText(profile, R.id.profile_detail_username, fans.get(20).username);
    }

    // ---------------------------------------------------------------------------------------------

    /** Opens the app as {@code me}, then its Profile tab. */
    private static SessionActivity openOwnProfile(Grower me) throws Exception {
        // openHome signs in as me and starts the home screen.
        SessionActivity home = me.openHome();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // Waiting for the username makes sure the profile has loaded before the caller reads any
        // of its views.
        waitForText(home, R.id.profile_detail_username, me.username);
        return home;
    }

    /** Taps a user_profile push (NotificationsActivity), which opens the session, then the profile. */
    private static GenericActivity openProfileFromPush(String userId, String username, String badgeId) {
        // Builds an intent like a tapped user_profile push; screen and username are always set.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationsActivity.class)
                .putExtra("screen", "user_profile").putExtra("username", username);
        // user_id and badge_id are added only when given, so tests can cover the username-only
        // path and the badge path.
        if (userId != null) push.putExtra("user_id", userId);
        if (badgeId != null) push.putExtra("badge_id", badgeId);
        Activity notifications = Robolectric.buildActivity(NotificationsActivity.class, push).setup().get();
        // NotificationsActivity starts two activities; the first poll returns the profile intent
        // and the second must be SessionActivity. Only the profile is built here.
        Intent profile = shadowOf(notifications).getNextStartedActivity(); // the latest one
        assertEquals(SessionActivity.class.getName(), shadowOf(notifications).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(GenericActivity.class, profile).setup().get();
    }

    /**
     * Checks only the started intent's fragment bundle: the fragment type enum and the user id as
     * text, so a grower with id 42 must appear as "42".
     */
    private static void assertList(Intent intent, GenericActivity.FragmentType type, Grower grower) {
        Bundle args = intent.getBundleExtra(GenericActivity.ARG_FRAGMENT_BUNDLE);
        assertEquals(type, args.getSerializable("fragment"));
        assertEquals(String.valueOf(grower.id), args.getString("user_id"));
    }

    /** The same report of the card once more, as a client: the stand-in's message. */
    private static String reportAgain(Grower grower, int card) {
        // Checked exceptions are rethrown as AssertionError so this can run inside waitUntil's
        // lambda, and any request failure fails the test.
        try {
            JsonElement message = grower.call("POST", "https://profiles.plantcards.example/api/v18/flags", "{\"flag\":{\"media_id\":"
                    + card + ",\"media_type\":\"Photo\",\"category\":\"unacceptable_content\"}}").getAsJsonObject().get("message");
            // A missing message gives null, which never equals the expected text, so the caller's
            // wait keeps polling.
            return message == null ? null : message.getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The rows in the app's own Room table of activities. */
    private static int storedActivities() {
        // Opens its own database instance over the app's file and closes it in finally after each
        // count, so repeated polls do not leave connections open.
        GrowItDatabase database = GrowItDatabaseKt.buildDatabase(RuntimeEnvironment.getApplication());
        try (Cursor c = database.query("SELECT COUNT(*) FROM activities", null)) {
            // COUNT(*) always returns exactly one row, so moving to the first row always succeeds.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            database.close();
        }
    }

    private static int rowCount(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // Returns -1 while the list or its adapter is missing, so waits that compare against 1, 7
        // or 21 stay false instead of throwing.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String rowText(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_activities);
        // position is a child index among laid-out rows, not an adapter position, so 0 is the top
        // row currently shown.
        return ((TextView) list.getChildAt(position).findViewById(R.id.descriptionText)).getText().toString();
    }
}
