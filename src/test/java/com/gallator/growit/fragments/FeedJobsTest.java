/*
 * Runs the home feed, the Help ID list and the card actions under Robolectric against StandIn, a
 * server that the tests reach through Grower.call. Each test seeds growers, photos and projects on
 * that server, opens screens by driving the real widgets (tabs, the topic list, toolbar menus,
 * list rows), and then advances or polls the main looper until the UI or the server shows the
 * change. Screens started for a result are built from their captured intents, and their results
 * are handed back by hand. The helpers at the end share this flow: they seed cards, fill a home
 * feed directly, find rows, press menu items and dialogs, and read the server's state back.
 */
package com.gallator.growit.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.HelpIDActivity;
import com.gallator.growit.activities.PlantDetailActivity;
import com.gallator.growit.activities.ProjectDetailsActivity;
import com.gallator.growit.activities.ProjectsPickerActivity;
import com.gallator.growit.activities.SessionActivity;
import com.gallator.growit.activities.plant.PhotoDetailsActivity;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.question.GQuestion;
import com.gallator.growit.nearbyfeed.FilterViewModel;
import com.gallator.growit.qa.QuestionDetailActivity;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.testing.StandIn;
import com.gallator.growit.util.PlantDetailHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The home feed's jobs: its notice from the Home tab; behind the notice, the feeds the stand-in
 * answers (on the hosted NearbyFragment, and on Help ID, which has no notice), the filter and the
 * card actions.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    /**
     * Full address of the feed that the tests call directly; queries given to behindTheNotice are
     * placed right before start=0&limit=20, the first page of up to 20 items.
     */
    static final String FEED = "https://api.plantapp.example/api/v18/nearby_feed";

    /**
     * A JUnit rule given the init provider class, so it is applied around every test.
     */
    @Rule
    public final Device device = new Device(FacebookInitProvider.class);

    @Test
    public void homeFeedEndsInTheNoticeOncePerLoad() throws Exception {
        SessionActivity home = Grower.register().openHome();
        // idle() advances the main looper by one second, which is what lets the pager create its
        // feeds and finish their loads.
        idle();
        // The Home tab's pager holds the All tab's feed and the next one: each loads once.
        assertEquals(2, homeFeeds(home).size());
        // One notice per feed; a third notice would mean that a feed loaded twice.
        assertEquals(2, notices().size());
    }

    @Test
    public void theFilterGoesIntoTheFeedsWhichLoadAgain() throws Exception {
        SessionActivity home = Grower.register().openHome();
        idle();
        // clickMenuItem fires the activity's options item, which puts FilterFragment into
        // filter_container.
        shadowOf(home).clickMenuItem(R.id.filter);
        idle();
        Fragment filter = home.getSupportFragmentManager().findFragmentById(R.id.filter_container);
        assertTrue(filter instanceof FilterFragment);
        // The full-light toggle is what appears later as "sun" under the light key of the
        // parameter map.
        filter.requireView().findViewById(R.id.toggle_light_full).performClick();

        // Back closes the filter panel rather than the activity, which is why the container
        // becomes empty and the activity stays open.
        home.onBackPressed();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.filter_container));
        assertFalse(home.isFinishing());
        assertEquals(Arrays.asList("sun"), new ViewModelProvider(home).get(FilterViewModel.class)
                .getFilters().getValue().getFilterAsParamMap().get("light"));
        // Four notices: the two from the first load, plus one for each feed loading again with the
        // filter.
        assertEquals(4, notices().size());
    }

    @Test
    public void helpIdShowsEachCardThatNeedsIdentificationOnce() throws Exception {
        Grower other = Grower.register();
        // This card is given a common name, made unique by nanoTime, so it needs no identification
        // and Help ID must leave it out.
        int named = postPhoto(other, ",\"new_plant_name\":{\"common_name\":\"Rose " + System.nanoTime() + "\"}");
        // An empty extra leaves the plant untyped; because this card is posted last, it should
        // come first.
        int unknown = postPhoto(other, "");
        PlantFragment list = helpIdList(openHelpId(Grower.register().openHome()));

        List<Integer> shown = new ArrayList<>();
        for (FeedItem item : list.getFeedItems()) shown.add(((PlantCard) item).getId());
        assertEquals(unknown, (int) shown.get(0));
        // The list and its set have the same size only when no id appears twice.
        assertEquals(shown.size(), new HashSet<>(shown).size());
        assertFalse(shown.contains(named));
        assertEquals(other.username, ((TextView) row(list, 0).findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void behindTheNoticeTheHomeFeedShowsTheStoredCardsAndTheGardenTypeCardUntilSaved() throws Exception {
        Grower other = Grower.register();
        int first = postPhoto(other, "");
        int second = postPhoto(other, "");
        Grower me = Grower.register();
        // Feed 0 is All, and the empty query adds no object_type filter.
        NearbyFragment all = behindTheNotice(me, me.openHome(), 0, "");

        List<FeedItem> items = all.getFeedItems();
        // The garden-type card comes before the server's cards, which follow newest first, so
        // second comes ahead of first.
        assertEquals(FeedItem.CardType.GARDEN_TYPE, items.get(0).getCardType());
        assertEquals(second, ((PlantCard) items.get(1)).getId());
        assertEquals(first, ((PlantCard) items.get(2)).getId());

        View garden = row(all, 0);
        // The yard option is chosen, then saved; the wait lasts until the save's answer has taken
        // the garden-type card out of the list.
        garden.findViewById(R.id.image_view_yard).performClick();
        garden.findViewById(R.id.garden_type_save_button).performClick();
        StandIn.idleMainLooperUntil(() -> all.getFeedItems().get(0).getCardType() != FeedItem.CardType.GARDEN_TYPE, 20_000);
        // Read straight from the server: after the save, its first feed item is a photo.
        JsonArray again = me.call("GET", FEED + "?start=0&limit=20", null).getAsJsonObject().getAsJsonArray("feed_items");
        assertEquals("photo", again.get(0).getAsJsonObject().get("object_type").getAsString());
    }

    @Test
    public void aPageWithoutItsListOrWithAnItemOfAnotherTypeDoesNotThrow() {
        PlantDetailHelper helper = new PlantDetailHelper();
        assertEquals(0, helper.parsePlantJsonFromResponse(new JsonObject()).size());
        assertEquals(0, helper.parsePlantJsonFromResponse1(new JsonObject()).size());
        // The story item is skipped without an exception, so of the two items only the photo with
        // id 7 comes back.
        List<FeedItem> items = helper.parsePlantJsonFromResponse(JsonParser.parseString(
                "{\"feed_items\":[{\"object_type\":\"story\"},{\"object_type\":\"photo\",\"id\":7}]}").getAsJsonObject());
        assertEquals(1, items.size());
        assertEquals(7, ((PlantCard) items.get(0)).getId());
    }

    @Test
    public void tappingACardRowOpensTheCard() throws Exception {
        int id = postPhoto(Grower.register(), "");
        HelpIDActivity helpId = openHelpId(Grower.register().openHome());
        PlantFragment list = helpIdList(helpId);

        // tap() goes through the window's touch handling, so the list's own item-click path runs.
        tap(row(list, 0));
        Intent detail = StandIn.nextStartedActivity(helpId);
        assertEquals(PlantDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card arrives as a Serializable extra under this key.
        assertEquals(id, ((PlantCard) detail.getSerializableExtra("com.gallator.growit.plant_detail.card")).getId());
    }

    @Test
    public void theGrowersNameOpensTheProfileAndTheCommentCountTheComments() throws Exception {
        Grower other = Grower.register();
        postPhoto(other, "");
        HelpIDActivity helpId = openHelpId(Grower.register().openHome());
        View row = row(helpIdList(helpId), 0);

        // The grower's name opens GenericActivity with the PROFILE fragment, and the poster's id
        // and username go in the bundle.
        row.findViewById(R.id.username).performClick();
        Bundle profile = StandIn.nextStartedActivity(helpId).getBundleExtra(GenericActivity.ARG_FRAGMENT_BUNDLE);
        assertEquals(GenericActivity.FragmentType.PROFILE, profile.getSerializable("fragment"));
        assertEquals(other.id, profile.getInt("userId"));
        assertEquals(other.username, profile.getString("username"));

        // The comment count opens the same detail screen, but with its detail source id set to
        // "comment".
        row.findViewById(R.id.text_view_plant_card_comment_count).performClick();
        PlantCard card = (PlantCard) StandIn.nextStartedActivity(helpId).getSerializableExtra("com.gallator.growit.plant_detail.card");
        assertEquals("comment", card.getDetailSourceId());
    }

    @Test
    public void aQuestionCardOpensTheQuestion() throws Exception {
        // Another grower posts the question; its id is read from the server's answer.
        int id = Grower.register().call("POST", "questions", "{\"question\":{\"description\":\"Why yellow leaves?\",\"category\":\"Soil\"}}")
                .getAsJsonObject().getAsJsonObject("question").get("id").getAsInt();
        Grower me = Grower.register();
        SessionActivity home = me.openHome();
        // The query ends in & so that behindTheNotice can add start=0&limit=20 after it.
        NearbyFragment all = behindTheNotice(me, home, 0, "object_type=questions&");
        assertEquals(id, ((GQuestion) all.getFeedItems().get(0)).getId());
        ListView list = (ListView) all.getListView();

        // performItemClick with position 0 and id 0 calls the list's item listener directly,
        // without touch events.
        list.performItemClick(row(all, 0), 0, 0);
        Intent open = StandIn.nextStartedActivity(home);
        assertEquals(QuestionDetailActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aProjectCardOpensTheProjectAndIsFollowed() throws Exception {
        Grower other = Grower.register();
        int id = other.createProject("Herb spiral", true);
        // The photo is posted into the public project before the feed is read.
        postPhoto(other, ",\"project_ids\":[" + id + "]");
        Grower me = Grower.register();
        SessionActivity home = me.openHome();
        NearbyFragment all = behindTheNotice(me, home, 0, "object_type=projects&");
        assertEquals(id, (int) ((GProject) all.getFeedItems().get(0)).getId());

        ((ListView) all.getListView()).performItemClick(row(all, 0), 0, 0);
        Intent open = StandIn.nextStartedActivity(home);
        assertEquals(ProjectDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("com.gallator.growit.project_id_identifier", 0));

        // After the follow control is pressed, the server is polled for up to 20 s until it
        // reports this grower as following.
        row(all, 0).findViewById(R.id.linear_layout_project_follow).performClick();
        StandIn.idleMainLooperUntil(() -> isFollowing(me, "projects/" + id, "project"), 20_000);
    }

    @Test
    public void addToProjectPutsTheCardInTheChosenProject() throws Exception {
        Grower me = Grower.register();
        int project = me.createProject("Window box", true);
        int id = postPhoto(me, "");
        SessionActivity home = me.openHome();
        // Feed 1 is the Plants feed, and its query asks only for photos.
        NearbyFragment plants = behindTheNotice(me, home, 1, "object_type=photos&");

        menu(row(plants, 0), R.id.add_to_project);
        // The picker is built from the intent the home screen started, and the test waits until
        // its list has rows, since the projects arrive later.
        ProjectsPickerActivity picker = Robolectric.buildActivity(ProjectsPickerActivity.class, StandIn.nextStartedActivity(home)).setup().get();
        ListView projects = picker.findViewById(R.id.project_list);
        StandIn.idleMainLooperUntil(() -> projects.getChildCount() > 0, 20_000);
        projects.performItemClick(projects.getChildAt(0), 0, 0);
        StandIn.idleMainLooperUntil(() -> inProject(me, id, project), 20_000);
    }

    @Test
    public void loveItIsStoredAsTheViewersRating() throws Exception {
        int id = postPhoto(Grower.register(), "");
        Grower me = Grower.register();
        View row = row(helpIdList(openHelpId(me.openHome())), 0);

        row.findViewById(R.id.text_view_plant_like_count).performClick();
        // The row's count changes at once; the server's stored rating is checked afterwards by
        // polling.
        assertEquals("1 Love It", ((TextView) row.findViewById(R.id.text_view_plant_like_count)).getText().toString());
        StandIn.idleMainLooperUntil(() -> "Love It".equals(ratingOnTheServer(me, id)), 20_000);
    }

    @Test
    public void theOwnCardsXDeletesIt() throws Exception {
        Grower me = Grower.register();
        int id = postPhoto(me, "");
        PlantFragment list = helpIdList(openHelpId(me.openHome()));

        // The X on the grower's own card deletes it. The wait ends when the list is empty or its
        // first card is a different one.
        row(list, 0).findViewById(R.id.delete).performClick();
        StandIn.idleMainLooperUntil(() -> list.getFeedItems().isEmpty() || ((PlantCard) list.getFeedItems().get(0)).getId() != id, 20_000);
        // When the photo no longer exists, the server's answer carries a message field.
        assertTrue(me.call("GET", "photos/" + id, null).getAsJsonObject().has("message"));
    }

    @Test
    public void twoOwnCardsXedOneAfterTheOtherLeaveTheListAndNoOtherCard() throws Exception {
        // This card belongs to another grower and is older than both of the grower's own cards, so
        // it should be first once they are gone.
        int other = postPhoto(Grower.register(), "");
        Grower me = Grower.register();
        int older = postPhoto(me, "");
        int newer = postPhoto(me, "");
        HelpIDActivity helpId = openHelpId(me.openHome());
        PlantFragment list = helpIdList(helpId);
        // Waits until the second row has been laid out.
        Device.waitUntil(helpId, () -> row(list, 1) != null);
        int shown = list.getFeedItems().size();
        // Newest first: newer is at row 0 and older at row 1.
        assertEquals(older, ((PlantCard) list.getFeedItems().get(1)).getId());
        View first = row(list, 0).findViewById(R.id.delete), second = row(list, 1).findViewById(R.id.delete);
        assertTrue(first.isShown() && second.isShown());

        // The second X is tapped once the first card is gone on the stand-in, before the app reads that answer.
        first.performClick();
        // Polls the server every 10 ms without idling the main looper and fails after 20 s
        // (20_000_000_000 ns).
        for (long end = System.nanoTime() + 20_000_000_000L; !isGone(me, newer); Thread.sleep(10)) {
            assertTrue(System.nanoTime() < end);
        }
        second.performClick();
        // Both cards are removed: with three shown, for example, one is left, and that one is the
        // other grower's card.
        StandIn.await(() -> list.getFeedItems().size() == shown - 2);
        assertEquals(other, ((PlantCard) list.getFeedItems().get(0)).getId());
    }

    @Test
    public void aCardDeletedInItsDetailLeavesTheListThatOpenedIt() throws Exception {
        int other = postPhoto(Grower.register(), "");
        Grower me = Grower.register();
        int id = postPhoto(me, "");
        HelpIDActivity helpId = openHelpId(me.openHome());
        PlantFragment list = helpIdList(helpId);
        assertEquals(id, ((PlantCard) list.getFeedItems().get(0)).getId());

        tap(row(list, 0));
        Intent opened = StandIn.nextStartedActivity(helpId);
        // The detail is built from the captured intent; a progress view that is GONE means the
        // card has loaded.
        PlantDetailActivity detail = Robolectric.buildActivity(PlantDetailActivity.class, opened).setup().get();
        StandIn.idleMainLooperUntil(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE, 20_000);
        // The decor view holds the detail screen's more_options toolbar, so menu() works there as
        // it does on a row.
        menu(detail.getWindow().getDecorView(), R.id.delete);
        confirmDelete();
        StandIn.idleMainLooperUntil(detail::isFinishing, 20_000);

        // The two activities were built separately, so the detail's result is passed back to Help
        // ID by hand; the list then drops the deleted card.
        shadowOf(helpId).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        StandIn.idleMainLooperUntil(() -> !list.getFeedItems().isEmpty()
                && ((PlantCard) list.getFeedItems().get(0)).getId() == other, 20_000);
        assertEquals("Photo not found", me.call("GET", "photos/" + id, null).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void backFromAnotherScreenTheMenusDeleteConfirmsOverTheListAndDeletes() throws Exception {
        Grower me = Grower.register();
        int id = postPhoto(me, "");
        ActivityController<HelpIDActivity> helpId = Robolectric.buildActivity(HelpIDActivity.class,
                openHelpIdIntent(me.openHome())).setup();
        PlantFragment list = helpIdList(helpId.get());

        // The card's edit screen comes to the front (it points the card helper at itself), then Back.
        Intent edit = edit(helpId.get(), list).intent;
        // Reproduces another screen coming to the front: Help ID pauses and stops, the edit screen
        // runs its whole lifecycle and is destroyed, and then Help ID comes back.
        helpId.pause().stop();
        Robolectric.buildActivity(PhotoDetailsActivity.class, edit).setup()
                .pause().stop().destroy();
        helpId.restart().start().resume();

        menu(row(list, 0), R.id.delete);
        // Unwrapping the dialog's context has to reach Help ID rather than the destroyed edit
        // screen.
        assertEquals(helpId.get(), activityOf(confirmDelete().getContext()));
        // Deleting from here ends with Help ID finishing.
        StandIn.idleMainLooperUntil(() -> helpId.get().isFinishing(), 20_000);
        assertTrue(me.call("GET", "photos/" + id, null).getAsJsonObject().has("message"));
    }

    @Test
    public void reportSendsAFlagTheStandInKeeps() throws Exception {
        int id = postPhoto(Grower.register(), "");
        Grower me = Grower.register();
        HelpIDActivity helpId = openHelpId(me.openHome());

        // The report dialog is found afterwards by its fragment tag.
        menu(row(helpIdList(helpId), 0), R.id.report);
        PlantDetailReportDialogFragment report = (PlantDetailReportDialogFragment)
                helpId.getSupportFragmentManager().findFragmentByTag("Plant card report");
        ((RadioGroup) report.requireView().findViewById(R.id.report_options)).check(R.id.report_option_inappropriate);
        report.requireView().findViewById(R.id.report_dialog_report).performClick();
        // Sending the same flag again returns "You have already reported this" only once the first
        // report has been stored.
        StandIn.idleMainLooperUntil(() -> "You have already reported this".equals(flagAgain(me, id)), 20_000);
    }

    @Test
    public void editShowsTheCardSendsTheChangesAndTheFeedLoadsAgain() throws Exception {
        Grower me = Grower.register();
        int project = me.createProject("Front bed", true);
        // One colour is passed, so the edit screen should show one swatch; the comment and the
        // project go in as extra bundle fields.
        int id = postPhoto(me, ",\"comment\":{\"text\":\"first words\"},\"project_ids\":[" + project + "]", "{\"color_id\":\"16711680\"}");
        SessionActivity home = me.openHome();
        NearbyFragment plants = behindTheNotice(me, home, 1, "object_type=photos&");

        ShadowActivity.IntentForResult started = edit(home, plants);
        PhotoDetailsActivity edit = Robolectric.buildActivity(PhotoDetailsActivity.class, started.intent).setup().get();
        EditText comment = edit.findViewById(R.id.photo_details_comment);
        assertEquals("first words", comment.getText().toString());
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.photo_details_colors)).getChildCount());

        comment.setText("second thoughts");
        // Clearing the projects is expected to take the card out of the project once it is saved.
        edit.findViewById(R.id.clear_projects_button).performClick();
        assertEquals(edit.getString(R.string.photo_details_no_projects),
                ((TextView) edit.findViewById(R.id.addToProjectsInfoTextView)).getText().toString());
        idle();
        edit.findViewById(R.id.save_button).performClick();
        // Waits for the save to finish the screen before asking the server for the new comment
        // text.
        StandIn.idleMainLooperUntil(edit::isFinishing, 20_000);
        assertEquals("second thoughts", me.call("GET", "photos/" + id, null).getAsJsonObject().getAsJsonObject("photo")
                .getAsJsonArray("comments").get(0).getAsJsonObject().get("text").getAsString());
        assertFalse(inProject(me, id, project));

        int before = notices().size();
        // The edit result is passed back by hand; the PHOTO_EDITED_KEY extra makes the feed load
        // again, which adds exactly one notice.
        shadowOf(home).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra(Constants.PHOTO_EDITED_KEY, false));
        assertEquals(before + 1, notices().size());
    }

    @Test
    public void deletingFromTheEditScreenTellsTheListWhichLoadsAgain() throws Exception {
        Grower me = Grower.register();
        int id = postPhoto(me, "");
        SessionActivity home = me.openHome();
        NearbyFragment plants = behindTheNotice(me, home, 1, "object_type=photos&");

        ShadowActivity.IntentForResult started = edit(home, plants);
        PhotoDetailsActivity edit = Robolectric.buildActivity(PhotoDetailsActivity.class, started.intent).setup().get();
        edit.findViewById(R.id.delete_plant_button).performClick();
        confirmDelete();
        StandIn.idleMainLooperUntil(edit::isFinishing, 20_000);
        // The result tells the list that the photo was deleted, and the server confirms it.
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra(Constants.PHOTO_DELETED_KEY, false));
        assertTrue(me.call("GET", "photos/" + id, null).getAsJsonObject().has("message"));

        int before = notices().size();
        shadowOf(home).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        // The reload that follows this result shows one more notice.
        assertEquals(before + 1, notices().size());
    }

    @Test
    public void editingACardThatIsGoneShowsTheMessageAndOpensNothing() throws Exception {
        Grower me = Grower.register();
        int id = postPhoto(me, "");
        SessionActivity home = me.openHome();
        NearbyFragment plants = behindTheNotice(me, home, 1, "object_type=photos&");
        // The card is deleted on the server after the list already shows it.
        me.call("DELETE", "photos/" + id, null);

        // edit() returns null because no PhotoDetailsActivity was started; the dialog shows the
        // server's message instead.
        assertNull(edit(home, plants));
        assertEquals("Photo not found", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    // ---------------------------------------------------------------------------------------------

    /** Posts a photo as the grower (its plant typed only by the extra bundle fields); returns its id. */
    static int postPhoto(Grower grower, String bundleFields, String... colours) throws Exception {
        // The body is built as a string: bundleFields must start with a comma, because they land
        // after the photo object as its siblings, and an empty string adds nothing. The colours
        // are joined by commas, so none gives an empty plant_colors_attributes array.
        return grower.call("POST", "photos", "{\"photo\":{\"original_image\":\"" + Grower.PNG + "\",\"latitude\":\"45.5\",\"longitude\":\"-122.6\","
                + "\"plants_attributes\":[{\"variety\":\"\",\"plant_colors_attributes\":[" + String.join(",", colours) + "]}]}"
                + bundleFields + "}").getAsJsonObject().getAsJsonObject("photo").get("id").getAsInt();
    }

    /** Whether the stand-in has the card in the grower's project. */
    static boolean inProject(Grower grower, int card, int project) {
        try {
            // The server lists the grower's projects, and each carries media_already_added for
            // this photo.
            JsonArray projects = grower.call("GET", "projects_contain_media?media_id=" + card + "&media_type=Photo", null)
                    .getAsJsonObject().getAsJsonArray("projects");
            for (JsonElement p : projects) {
                // The flag of the matching project is returned; if the project is not listed, the
                // answer is false.
                if (p.getAsJsonObject().get("id").getAsInt() == project) return p.getAsJsonObject().get("media_already_added").getAsBoolean();
            }
            return false;
        } catch (Exception e) {
            // Any failure of the call becomes a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The Home tab's feeds that are created (the pager's current tab and its neighbour), All first. */
    static List<NearbyFragment> homeFeeds(SessionActivity home) {
        List<NearbyFragment> feeds = new ArrayList<>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Only pager fragments count; the feeds sit in their child managers.
            if (!(f instanceof HomePagerFragment)) continue;
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof NearbyFragment) feeds.add((NearbyFragment) child);
            }
        }
        // Sorting by URL length, shortest first, relies on All's feed URL being the shortest.
        feeds.sort((a, b) -> a.getFeedUrl().length() - b.getFeedUrl().length());
        return feeds;
    }

    /** Behind the notice: a home feed (0 All, 1 Plants) given the stand-in's first page, as its load would. */
    static NearbyFragment behindTheNotice(Grower me, SessionActivity home, int feed, String query) throws Exception {
        // Idling first ensures the pager's feeds exist before the lookup.
        idle();
        NearbyFragment list = homeFeeds(home).get(feed);
        // The server's first page is parsed with the same helper used for any page and appended as
        // the list's cards.
        list.appendCards(new PlantDetailHelper().parsePlantJsonFromResponse(
                me.call("GET", FEED + "?" + query + "start=0&limit=20", null).getAsJsonObject()));
        idle();
        return list;
    }

    /** The first card's menu Edit: the edit screen the list started for its result, if any (other screens aside). */
    static ShadowActivity.IntentForResult edit(Activity host, PlantFragment list) {
        menu(row(list, 0), R.id.edit_plant);
        ShadowActivity.IntentForResult started;
        // Takes the started-for-result intents in turn, skipping those with no component or for
        // other screens; the result is null when none targets PhotoDetailsActivity.
        do started = shadowOf(host).getNextStartedActivityForResult();
        while (started != null && (started.intent.getComponent() == null
                || !started.intent.getComponent().getClassName().equals(PhotoDetailsActivity.class.getName())));
        return started;
    }

    /** Taps an item of the card's menu (its toolbar), which must be offered. */
    static void menu(View row, int itemId) {
        Toolbar toolbar = row.findViewById(R.id.more_options);
        // Fails the test if the item is absent or hidden for this card.
        assertTrue(toolbar.getMenu().findItem(itemId).isVisible());
        // performIdentifierAction runs the item as if chosen, and idle() lets the work it posts
        // run.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Presses OK on the delete confirmation. */
    static Dialog confirmDelete() throws InterruptedException {
        // The confirmation is found by its message text from the app's resources before the
        // positive button is pressed.
        return Device.pressPositive(RuntimeEnvironment.getApplication().getString(R.string.delete_plant_card_message));
    }

    /** Whether the stand-in no longer has the photo. */
    static boolean isGone(Grower grower, int id) {
        try {
            return grower.call("GET", "photos/" + id, null).getAsJsonObject().has("message");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the stand-in has the viewer following the project or question at this path. */
    static boolean isFollowing(Grower viewer, String path, String key) {
        try {
            return viewer.call("GET", path, null).getAsJsonObject().getAsJsonObject(key).get("is_following").getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    static String ratingOnTheServer(Grower viewer, int id) {
        try {
            JsonElement rating = viewer.call("GET", "photos/" + id, null).getAsJsonObject().getAsJsonObject("photo").get("current_user_rating");
            // A missing or JSON-null rating gives null.
            return rating == null || rating.isJsonNull() ? null : rating.getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The same report once more, as a client: the stand-in's answer. */
    static String flagAgain(Grower viewer, int id) {
        try {
            // The same photo is flagged in the unacceptable_content category.
            JsonObject answer = viewer.call("POST", "flags", "{\"flag\":{\"media_id\":" + id
                    + ",\"media_type\":\"Photo\",\"category\":\"unacceptable_content\"}}").getAsJsonObject();
            // An answer without a message gives null.
            return answer.has("message") ? answer.get("message").getAsString() : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The Q&A tab's last topic, Help ID. */
    static HelpIDActivity openHelpId(SessionActivity home) throws Exception {
        return Robolectric.buildActivity(HelpIDActivity.class, openHelpIdIntent(home)).setup().get();
    }

    /**
     * Tab 3 is the Q&A tab. Position 9 is scrolled to first, because an off-screen position has no
     * view holder to click.
     */
    static Intent openHelpIdIntent(SessionActivity home) throws Exception {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        idle();
        RecyclerView topics = home.findViewById(R.id.recycler_view_question_topics);
        topics.scrollToPosition(9);
        idle();
        topics.findViewHolderForAdapterPosition(9).itemView.performClick();
        return StandIn.nextStartedActivity(home);
    }

    /** Help ID's list, once its first page has arrived. */
    static PlantFragment helpIdList(HelpIDActivity helpId) throws Exception {
        PlantFragment list = (PlantFragment) helpId.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Waits up to 20 s for the first page, then idles once more so that its rows are laid out.
        StandIn.idleMainLooperUntil(() -> !list.getFeedItems().isEmpty(), 20_000);
        idle();
        return list;
    }

    /** The row the list shows for the item at this position. */
    static View row(PlantFragment list, int position) {
        ListView listView = (ListView) list.getListView();
        // A ListView has child views only for visible rows, so the first visible position is
        // subtracted: item 3 with first visible 2 is child 1. An off-screen item gives null.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    /** A finger's tap on the middle of the view, through the window's touch handling. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (0, 100) that is 200 by 80 gives (100, 140).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, sent from the root view so the touch is
        // routed as a finger's would be.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void idle() {
        // Advances the main looper's clock by one second, running everything due in that time,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The closed-down notices shown so far. */
    static List<Dialog> notices() {
        List<Dialog> notices = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // Only dialogs whose message contains "closed down" count; dialogs without a message
            // view are skipped.
            if (message != null && message.getText().toString().contains("closed down")) notices.add(d);
        }
        return notices;
    }
}
