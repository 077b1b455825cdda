/*
 * Drives the plant detail screen end to end under Robolectric, with real calls to a server. Each
 * test registers growers with Grower and posts a photo or video card as JSON. It opens the detail
 * through SessionActivity.performProductDetail and the intent that call starts, then taps views
 * and checks two things: the text the screen shows and the card the server returns afterwards. The
 * helpers at the bottom handle the shared steps: building the posts, opening a card and waiting
 * until its progress view is gone, handing child screens' results back to the detail, and reading
 * RecyclerView rows after the main looper idles. Server answers reach the main thread later, so
 * each wait goes through StandIn.idleMainLooperUntil with a 20 second limit.
 */
package com.gallator.growit.activities;

import static com.gallator.growit.testing.Device.dialogMessage;
import static com.gallator.growit.testing.Device.pressPositive;
import static com.gallator.growit.testing.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.gallator.growit.Constants;
import com.gallator.growit.R;
import com.gallator.growit.activities.plant.PhotoDetailsActivity;
import com.gallator.growit.fragments.PlantDetailReportDialogFragment;
import com.gallator.growit.model.GComment;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.testing.StandIn;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.views.PagerSlidingTabStrip;
import com.google.gson.JsonObject;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The plant detail's jobs. A card is opened as a search result or a link opens it
 * (SessionActivity.performProductDetail with the card's id builds the PlantDetailActivity intent);
 * the tests then read what the screen shows and what the stand-in stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PlantDetailJobsTest {
    /**
     * A full URL, unlike the relative paths given to Grower.call elsewhere; the report test posts
     * a flag to it directly to learn whether the server already holds one.
     */
    private static final String FLAGS = "https://profiles.plantcards.example/api/v18/flags";
    /**
     * postVideoCard appends "create" and "upload" to this base to make a video and send its file
     * before the app's own API hears of it.
     */
    private static final String JW = "https://api.jwplatform.com/v1/videos/";
    /**
     * Passed to pressPositive to pick out the comment-removal confirmation and press its positive
     * button.
     */
    private static final String REMOVE_COMMENT = "Are you sure you want to remove your comment permanently?";

    @Rule
    public final Device device = new Device(FacebookInitProvider.class, Device.Gallery.class);

    @Test
    public void aPhotoCardShowsItsPhotoGrowerNameLocationRatingsTabsAndComments() throws Exception {
        Grower owner = Grower.register();
        // postPhoto with a name also sends a scientific name of that name plus " sieboldiana",
        // which is where the botanical line "Hosta (Hosta sieboldiana)" comes from.
        int id = postPhoto(owner, "Hosta", "First bloom");

        // The owner opens their own card, so the user line shows their username.
        PlantDetailActivity detail = openCard(owner.openHome(), id, false);

        assertEquals(owner.username, text(detail, R.id.user));
        assertEquals("Hosta", text(detail, R.id.plant_detail_plant_name));
        assertEquals("Hosta (Hosta sieboldiana)", text(detail, R.id.plant_detail_botanical_name));
        assertEquals("Portland, OR", text(detail, R.id.plant_detail_location));
        // A card posted by postPhoto carries no rating, so both counts start at zero.
        assertEquals("0 Love It", text(detail, R.id.text_view_plant_detail_like_count));
        assertEquals("0 Leave It", text(detail, R.id.text_view_plant_detail_leave_count));
        assertEquals("Care Info", tabTitle(detail, 0));
        assertEquals("Comments", tabTitle(detail, 1));
        RecyclerView comments = detail.findViewById(R.id.comments_list_view);
        assertEquals(2, comments.getAdapter().getItemCount()); // the variety, then the comment
        // The card image arrives after the rest of the detail, so this waits for a drawable rather
        // than asserting it at once.
        StandIn.idleMainLooperUntil(() -> ((ImageView) detail.findViewById(R.id.plant_card_image)).getDrawable() != null, 20_000);
    }

    @Test
    public void aVideoCardIsSetUpInThePlayerPlaysWhenReadyAndATapPausesIt() throws Exception {
        Grower owner = Grower.register();
        // postVideoCard posts a "Love It" rating by the grower with the card, so the count below
        // starts at one.
        int id = postVideoCard(owner);
        SessionActivity home = owner.openHome();

        // The three-argument overload passes the subject type, which tells the detail to load a
        // video card instead of a photo.
        home.performProductDetail(String.valueOf(id), GComment.SubjectType.VIDEO_CARD, false);
        PlantDetailActivity detail = showDetail(StandIn.nextStartedActivity(home));

        assertEquals("Hosta", text(detail, R.id.plant_detail_plant_name));
        assertEquals("1 Love It", text(detail, R.id.text_view_plant_detail_like_count));
        JWPlayerView player = detail.findViewById(R.id.plant_video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The stream URL is read back from the server so the player's first playlist item can be
        // checked against exactly what the card holds.
        String stream = owner.call("GET", "video_cards/" + id, null).getAsJsonObject().getAsJsonObject("video_card")
                .getAsJsonObject("video").get("stream_url").getAsString();
        assertEquals(stream, player.getConfig().getPlaylist().get(0).getFile());
        // The player is set up muted.
        assertTrue(player.getConfig().getMute());
        // Playback starts on its own once the player is ready; nothing in the test calls play.
        StandIn.idleMainLooperUntil(() -> player.getState() == PlayerState.PLAYING, 20_000);
        // A tap on the player pauses it and brings back the play icon over it.
        player.performClick();
        assertEquals(PlayerState.PAUSED, player.getState());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ic_play).getVisibility());
    }

    @Test
    public void aVideoCardDeletedBeforeItOpensShowsTheServersMessageNoPlayerAndAMenuThatWaits() throws Exception {
        Grower owner = Grower.register();
        int id = postVideoCard(owner);
        SessionActivity home = owner.openHome();
        // The card is deleted after it was posted but before the detail opens, so the detail's
        // load gets an error answer.
        owner.call("DELETE", "video_cards/" + id, null);

        home.performProductDetail(String.valueOf(id), GComment.SubjectType.VIDEO_CARD, false);
        // Built without showDetail, so nothing waits on the progress view; the test waits for the
        // error dialog instead.
        PlantDetailActivity detail = Robolectric.buildActivity(PlantDetailActivity.class, StandIn.nextStartedActivity(home)).setup().get();
        StandIn.idleMainLooperUntil(() -> "Video card not found".equals(dialogMessage()), 20_000);
        // With no card loaded, the video view stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.plant_video).getVisibility());

        menu(detail, R.id.report);
        // Idling lets any pending fragment transaction run, so a report dialog, had one been
        // shown, would be found by the check below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Report does nothing until a card is loaded.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("Plant card report"));
    }

    @Test
    public void loveItAndLeaveItAreStoredAndShownWhenTheCardIsOpenedAgain() throws Exception {
        // The owner is a separate grower, so the viewer's ratings are the only ones on the card.
        int id = postPhoto(Grower.register(), "Hosta", "First bloom");
        Grower viewer = Grower.register();
        SessionActivity home = viewer.openHome();

        PlantDetailActivity detail = openCard(home, id, false);
        // The count goes up at once, before the server answers.
        detail.findViewById(R.id.text_view_plant_detail_like_count).performClick();
        assertEquals("1 Love It", text(detail, R.id.text_view_plant_detail_like_count));
        // JsonElement.toString keeps JSON quotes around a string, hence the escaped quotes in the
        // compared value.
        StandIn.idleMainLooperUntil(() -> "\"Love It\"".equals(card(viewer, id).get("current_user_rating").toString()), 20_000);
        // Switching to Leave It replaces the viewer's rating; it does not add a second one.
        detail.findViewById(R.id.text_view_plant_detail_leave_count).performClick();
        StandIn.idleMainLooperUntil(() -> "\"Leave It\"".equals(card(viewer, id).get("current_user_rating").toString()), 20_000);

        // Reopening loads the card fresh from the server, so the counts and selection show what
        // was stored: Love It back to zero, Leave It at one and selected.
        PlantDetailActivity again = openCard(home, id, false);
        assertEquals("0 Love It", text(again, R.id.text_view_plant_detail_like_count));
        assertEquals("1 Leave It", text(again, R.id.text_view_plant_detail_leave_count));
        assertTrue(again.findViewById(R.id.text_view_plant_detail_leave_count).isSelected());
        assertFalse(again.findViewById(R.id.text_view_plant_detail_like_count).isSelected());
    }

    @Test
    public void aCommentWithAMentionIsAddedAndStoredAsTheAppWritesIt() throws Exception {
        Grower owner = Grower.register();
        int id = postPhoto(owner, "Hosta", "First bloom");
        Grower viewer = Grower.register();
        PlantDetailActivity detail = openCard(viewer.openHome(), id, false);

        detail.findViewById(R.id.add_comment_button).performClick();
        Intent request = StandIn.nextStartedActivity(detail);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, request).setup().get();
        ((EditText) comment.findViewById(R.id.text_editor)).append("Lovely, @" + owner.username);
        ListView suggestions = comment.findViewById(R.id.suggestions_list);
        // The username of a newly registered grower matches just one suggestion, so the list
        // settles at a single row.
        StandIn.idleMainLooperUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1, 20_000);
        // Picking the suggestion turns the typed mention into a link to that grower.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        shadowOf(comment).clickMenuItem(R.id.submit);
        // The comment screen finishes after posting; its result is then handed back so the detail
        // adds the comment to its list.
        returnResult(detail, request, comment);

        // A mention is stored as the username and the grower's id inside double braces, not as the
        // "@name" text shown on screen.
        String stored = "Lovely, {{@" + owner.username + ":" + owner.id + "}}";
        // Index 0 of the comments array is the post's own "First bloom" comment, so the new
        // comment is at index 1.
        JsonObject last = card(viewer, id).getAsJsonArray("comments").get(1).getAsJsonObject();
        assertEquals(stored, last.get("text").getAsString().trim());
        RecyclerView comments = detail.findViewById(R.id.comments_list_view);
        // Three rows: the variety, the post's comment, and the new one.
        assertEquals(3, comments.getAdapter().getItemCount());
        // The row shows the mention as "@" and the username; startsWith allows for any text the
        // row puts after it.
        assertTrue(commentText(detail, 2).startsWith("Lovely, @" + owner.username));
    }

    @Test
    public void editingOwnCommentStoresAndShowsTheNewText() throws Exception {
        int id = postPhoto(Grower.register(), "Hosta", "First bloom");
        Grower viewer = Grower.register();
        // The viewer's comment is posted through the API before the detail opens, so it arrives
        // with the card as row 2 and the viewer owns it.
        viewer.call("POST", "photos/" + id + "/comments", "{\"text\":\"So green\"}");
        PlantDetailActivity detail = openCard(viewer.openHome(), id, false);

        // The edit button acts on the viewer's own comment and opens CommentActivity with its
        // current text.
        commentRow(detail, 2).findViewById(R.id.comment_edit).performClick();
        Intent request = StandIn.nextStartedActivity(detail);
        CommentActivity edit = Robolectric.buildActivity(CommentActivity.class, request).setup().get();
        EditText editor = edit.findViewById(R.id.text_editor);
        // The editor starts with the stored text.
        assertEquals("So green", editor.getText().toString());
        editor.setText("So very green");
        shadowOf(edit).clickMenuItem(R.id.submit);
        returnResult(detail, request, edit);

        assertEquals("So very green", card(viewer, id).getAsJsonArray("comments").get(1).getAsJsonObject().get("text").getAsString());
        assertTrue(commentText(detail, 2).startsWith("So very green"));
    }

    @Test
    public void removingOwnCommentDropsItOnTheServerAndFromTheList() throws Exception {
        int id = postPhoto(Grower.register(), "Hosta", "First bloom");
        Grower viewer = Grower.register();
        viewer.call("POST", "photos/" + id + "/comments", "{\"text\":\"So green\"}");
        PlantDetailActivity detail = openCard(viewer.openHome(), id, false);

        commentRow(detail, 2).findViewById(R.id.comment_delete).performClick();
        // The remove only happens after the confirmation's positive button.
        pressPositive(REMOVE_COMMENT);

        RecyclerView comments = detail.findViewById(R.id.comments_list_view);
        // The list drops to the variety and the post's comment once the server answers.
        StandIn.idleMainLooperUntil(() -> comments.getAdapter().getItemCount() == 2, 20_000);
        // Only the post's own comment is left on the server.
        assertEquals(1, card(viewer, id).getAsJsonArray("comments").size());
    }

    @Test
    public void aFailedRemoveShowsTheServersMessageAndKeepsTheComment() throws Exception {
        int id = postPhoto(Grower.register(), "Hosta", "First bloom");
        Grower viewer = Grower.register();
        // The comment's id is kept so it can be deleted behind the detail's back after the card
        // has loaded.
        int commentId = viewer.call("POST", "photos/" + id + "/comments", "{\"text\":\"So green\"}")
                .getAsJsonObject().getAsJsonObject("comment").get("id").getAsInt();
        PlantDetailActivity detail = openCard(viewer.openHome(), id, false);
        viewer.call("DELETE", "comments/" + commentId, null); // removed meanwhile, from another device

        commentRow(detail, 2).findViewById(R.id.comment_delete).performClick();
        // The confirmation is kept so the wait can tell when a different dialog has replaced it.
        Dialog confirm = pressPositive(REMOVE_COMMENT);

        StandIn.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != confirm, 20_000);
        // The message is the server's answer to deleting a comment that is already gone.
        assertEquals("Comment not found", dialogMessage());
        RecyclerView comments = detail.findViewById(R.id.comments_list_view);
        // The failed remove leaves all three rows in place.
        assertEquals(3, comments.getAdapter().getItemCount());
    }

    @Test
    public void suggestingANameShowsItAndRemovingItShowsTheSuggestButtonAgain() throws Exception {
        Grower owner = Grower.register();
        // The named photo puts a Hosta plant type on the server, which the type search in this
        // test then finds.
        postPhoto(owner, "Hosta", "First bloom");
        // A null name sends no new plant name, so the second card needs identification.
        int id = postPhoto(owner, null, "What is this?");
        Grower viewer = Grower.register();
        PlantDetailActivity detail = openCard(viewer.openHome(), id, true);
        // A card that needs identification opens on Suggestions instead of Care Info.
        assertEquals("Suggestions", tabTitle(detail, 0));

        detail.findViewById(R.id.suggest_button).performClick();
        Intent request = StandIn.nextStartedActivity(detail);
        PlantTypesActivity types = Robolectric.buildActivity(PlantTypesActivity.class, request).setup().get();
        ((SearchView) types.findViewById(R.id.search_text)).setQuery("Host", false);
        ListView found = types.findViewById(R.id.search_list);
        StandIn.idleMainLooperUntil(() -> found.getAdapter().getCount() == 1, 20_000);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // PlantTypesActivity finishes with the picked type, and the detail posts it as the
        // viewer's suggestion.
        returnResult(detail, request, types);

        StandIn.idleMainLooperUntil(() -> detail.findViewById(R.id.suggestedNameByUserLinearLayout).getVisibility() == View.VISIBLE, 20_000);
        assertEquals("Hosta", text(detail, R.id.user_suggested_plant_name));
        // Once the viewer has suggested, the suggest button's layout hides and their suggestion
        // shows in its place.
        assertEquals(View.GONE, detail.findViewById(R.id.suggestNameLinearLayout).getVisibility());
        JsonObject suggestion = suggestions(viewer, id).get(0).getAsJsonObject();
        // The server records the suggestion under the viewer; the ids are compared as strings
        // because the JSON value is read as a string.
        assertEquals(String.valueOf(viewer.id), suggestion.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsString());

        // Removing the suggestion deletes it on the server and brings back the suggest button.
        detail.findViewById(R.id.remove_user_suggestion_button).performClick();
        StandIn.idleMainLooperUntil(() -> detail.findViewById(R.id.suggestNameLinearLayout).getVisibility() == View.VISIBLE, 20_000);
        assertEquals(View.GONE, detail.findViewById(R.id.suggestedNameByUserLinearLayout).getVisibility());
        assertEquals(0, suggestions(viewer, id).size());
        // It was the card's only suggestion, so the list ends up empty.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.suggestionsListView)).getAdapter().getItemCount());
    }

    @Test
    public void choosingAnotherGrowersSuggestionAddsTheViewerToIt() throws Exception {
        Grower owner = Grower.register();
        postPhoto(owner, "Hosta", "First bloom");
        int id = postPhoto(owner, null, "What is this?");
        Grower first = Grower.register();
        // Another grower suggests Hosta through the API first, so the detail opens with one
        // suggestion row.
        suggest(first, id, "Hosta");
        Grower viewer = Grower.register();
        PlantDetailActivity detail = openCard(viewer.openHome(), id, true);

        // Choosing an existing suggestion adds the viewer to it instead of creating a second
        // suggestion.
        suggestionRow(detail, 0).findViewById(R.id.choose_suggestion_button).performClick();

        StandIn.idleMainLooperUntil(() -> detail.findViewById(R.id.suggestedNameByUserLinearLayout).getVisibility() == View.VISIBLE, 20_000);
        assertEquals("Hosta", text(detail, R.id.user_suggested_plant_name));
        // The suggestion now lists two users: the first grower and the viewer.
        assertEquals(2, suggestions(viewer, id).get(0).getAsJsonObject().getAsJsonArray("users").size());
    }

    @Test
    public void theGrowerAcceptsASuggestionAndTheDetailShowsTheIdentifiedPlant() throws Exception {
        Grower owner = Grower.register();
        postPhoto(owner, "Hosta", "First bloom");
        int id = postPhoto(owner, null, "What is this?");
        suggest(Grower.register(), id, "Hosta");
        // The card's owner opens it, and only the owner sees an accept button.
        PlantDetailActivity detail = openCard(owner.openHome(), id, true);

        View row = suggestionRow(detail, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.accept_button).getVisibility());
        row.findViewById(R.id.accept_button).performClick();
        // Accepting asks for confirmation; the dialog is matched by the string resource of its
        // body.
        pressPositive(detail.getString(R.string.plant_detail_identify_accept_confirm_body));

        // The null check is part of the wait, because the name layout may not be in the view tree
        // until the identified card is shown.
        StandIn.idleMainLooperUntil(() -> detail.findViewById(R.id.plant_detail_name_layout) != null
                && detail.findViewById(R.id.plant_detail_name_layout).getVisibility() == View.VISIBLE, 20_000);
        assertEquals("Hosta", text(detail, R.id.plant_detail_plant_name));
        // Once identified, the card opens on Care Info instead of Suggestions.
        assertEquals("Care Info", tabTitle(detail, 0));
        JsonObject stored = card(owner, id);
        // The server clears the card's need for identification and names its plant after the
        // accepted type.
        assertFalse(stored.get("needs_identification").getAsBoolean());
        assertEquals("Hosta", stored.getAsJsonArray("plants").get(0).getAsJsonObject().get("plant_name").getAsString());
    }

    @Test
    public void careInformationShowsThePlantTypeAndMoreAndLessOpenAndCloseTheText() throws Exception {
        Grower owner = Grower.register();
        PlantDetailActivity detail = openCard(owner.openHome(), postPhoto(owner, "Hosta", "First bloom"), false);

        assertEquals("Hosta (Hosta sieboldiana)", text(detail, R.id.plant_detail_botanical_name_full));
        assertEquals("N/A", text(detail, R.id.detail_field_light)); // growers name a type; no care data comes with it
        TextView planting = detail.findViewById(R.id.detail_field_planting);
        detail.findViewById(R.id.detail_field_planting_more).performClick();
        // More lifts the line limit entirely (Integer.MAX_VALUE) and shows Less.
        assertEquals(Integer.MAX_VALUE, planting.getMaxLines());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_field_planting_less).getVisibility());
        detail.findViewById(R.id.detail_field_planting_less).performClick();
        // Less puts the limit back to three lines and shows More again.
        assertEquals(3, planting.getMaxLines());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_field_planting_more).getVisibility());
    }

    @Test
    public void theGrowersAndACommentersNamesOpenTheirProfiles() throws Exception {
        Grower owner = Grower.register();
        int id = postPhoto(owner, "Hosta", "First bloom");
        Grower commenter = Grower.register();
        commenter.call("POST", "photos/" + id + "/comments", "{\"text\":\"So green\"}");
        // A third grower opens the card, so neither name belongs to the viewer.
        PlantDetailActivity detail = openCard(Grower.register().openHome(), id, false);

        detail.findViewById(R.id.user).performClick();
        // Each name starts GenericActivity carrying that grower's id; profileUserId checks both.
        assertEquals(owner.id, profileUserId(StandIn.nextStartedActivity(detail)));
        // The commenter's comment is row 2, after the variety and the post's own comment.
        commentRow(detail, 2).findViewById(R.id.username_text_view).performClick();
        assertEquals(commenter.id, profileUserId(StandIn.nextStartedActivity(detail)));
    }

    @Test
    public void menuReportSendsTheFlagThatTheServerKeeps() throws Exception {
        int id = postPhoto(Grower.register(), "Hosta", "First bloom");
        Grower viewer = Grower.register();
        PlantDetailActivity detail = openCard(viewer.openHome(), id, false);

        menu(detail, R.id.report);
        // Idling commits the dialog fragment's transaction, so it can be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((PlantDetailReportDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("Plant card report")).getView();
        // The dialog's "inappropriate" option is sent as the "unacceptable_content" category,
        // which is the category repeated in the check below.
        dialog.findViewById(R.id.report_option_inappropriate).performClick();
        dialog.findViewById(R.id.report_dialog_report).performClick();

        // The server keeps one report a grower, card and category: the same report again is refused.
        String again = "{\"flag\":{\"media_id\":" + id + ",\"media_type\":\"Photo\",\"category\":\"unacceptable_content\"}}";
        StandIn.idleMainLooperUntil(() -> call(viewer, "POST", FLAGS, again).has("message"), 20_000);
    }

    @Test
    public void reportingAsMislabeledWaitsForAPickedTypeAndASearchRefusedAfterCancelIsDropped() throws Exception {
        int id = postPhoto(Grower.register(), "Hosta", "First bloom");
        PlantDetailActivity detail = openCard(Grower.register().openHome(), id, false);
        menu(detail, R.id.report);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((PlantDetailReportDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("Plant card report")).getView();
        // The dialog uses the androidx SearchView, not the android.widget one.
        androidx.appcompat.widget.SearchView search = dialog.findViewById(R.id.report_option_mislabeled_reason);

        // a name typed but no type picked, then inappropriate and back: Report waits for a picked type
        dialog.findViewById(R.id.report_option_mislabeled).performClick();
        search.setQuery("Hos", false);
        dialog.findViewById(R.id.report_option_inappropriate).performClick();
        dialog.findViewById(R.id.report_option_mislabeled).performClick();
        assertFalse(dialog.findViewById(R.id.report_dialog_report).isEnabled());

        // the session ends elsewhere, and the dialog is cancelled before the search's refusal arrives
        StandIn.http("POST", Grower.API + "users/sign_out", SessionManager.getAuthToken(), null);
        // The new query starts a search that will be refused.
        search.setQuery("Host", false);
        dialog.findViewById(R.id.report_dialog_cancel).performClick();
        // Runs the dismissal at once, so the fragment is gone before the refusal can arrive.
        detail.getSupportFragmentManager().executePendingTransactions();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("Plant card report"));
        long answered = System.nanoTime() + 2_000_000_000L; // the refusal is read, then handed to the main thread
        // The test passes if nothing fails while the late refusal is handled after the dialog has
        // gone.
        StandIn.idleMainLooperUntil(() -> System.nanoTime() > answered, 20_000);
    }

    @Test
    public void menuShareSharesTheLoadedCardsPhotoAndLink() throws Exception {
        Grower owner = Grower.register();
        int id = postPhoto(owner, "Hosta", "First bloom");
        PlantDetailActivity detail = openCard(owner.openHome(), id, false);
        // Sharing writes the card's photo to a file first, which needs this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        menu(detail, R.id.share);

        // Share starts a chooser; the intent it wraps carries the text and the photo.
        Intent email = StandIn.chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the card's public link, built from its id.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://profiles.gallator.com/photos/" + id));
        Uri photo = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri must point to a file on disk that decodes as a bitmap; a failed decode
        // returns null and fails this line.
        assertEquals(1, BitmapFactory.decodeFile(photo.getPath()).getWidth());
    }

    @Test
    public void menuEditOpensTheEditScreenAndAnEditedResultShowsTheCardAgain() throws Exception {
        Grower owner = Grower.register();
        int id = postPhoto(owner, "Hosta", "First bloom");
        PlantDetailActivity detail = openCard(owner.openHome(), id, false);

        menu(detail, R.id.edit);
        Intent request = StandIn.nextStartedActivity(detail);
        // The edit screen gets the whole PlantCard as a serializable extra; only its id is checked
        // here.
        assertEquals(id, ((com.gallator.growit.model.PlantCard) request.getSerializableExtra("com.gallator.growit.photo_details.gphoto")).getId());

        // The card changes on the server meanwhile; the edit screen then answers as the feed's edit does.
        Grower.register().call("POST", "photos/" + id + "/photo_ratings", "{\"photo_rating\":{\"name\":\"Love It\"}}");
        // This result code with PHOTO_EDITED_KEY set to true makes the detail reload the card, so
        // the rating added meanwhile shows up.
        shadowOf(detail).receiveResult(request, Constants.PHOTO_EDIT_RESULT_CODE, new Intent().putExtra(Constants.PHOTO_EDITED_KEY, true));
        StandIn.idleMainLooperUntil(() -> "1 Love It".equals(text(detail, R.id.text_view_plant_detail_like_count)), 20_000);
    }

    @Test
    public void theEditScreenShowsTheCardsProjectAndSavesAPhotoAddedThere() throws Exception {
        Grower owner = Grower.register();
        int id = postPhoto(owner, "Hosta", "First bloom");
        // The project is created by the grower, and the card is then added to it through
        // project_media.
        int project = owner.createProject("Shade bed", true);
        owner.call("POST", "project_media/" + project, "{\"project_media\":{\"media_id\":" + id + ",\"media_type\":\"Photo\"}}");
        PlantDetailActivity detail = openCard(owner.openHome(), id, false);
        menu(detail, R.id.edit);
        PhotoDetailsActivity edit = Robolectric.buildActivity(PhotoDetailsActivity.class, StandIn.nextStartedActivity(detail)).setup().get();
        assertEquals("Shade bed", text(edit, R.id.addToProjectsInfoTextView));
        ImageView image = edit.findViewById(R.id.photo_details_image);
        StandIn.idleMainLooperUntil(() -> image.getDrawable() instanceof BitmapDrawable, 20_000);
        // The card's drawable is kept, so the wait below can tell when the new photo has replaced
        // it.
        Drawable cardPhoto = image.getDrawable();

        File picture = new File(edit.getCacheDir(), "black.png");
        // The file goes into the edit screen's cache directory; its bytes are compared with the
        // upload at the end.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture); // all black
        // tap rather than performClick, so the button must actually be on screen.
        tap(edit.findViewById(R.id.addphoto_button));
        // The add-photo screen is found by its class among the started activities.
        Intent request = StandIn.nextStartedActivity(AddPhotoActivity.class);
        AddPhotoActivity add = Robolectric.buildActivity(AddPhotoActivity.class, request).setup().get();
        // The gallery pick is shared with the add-plant tests.
        AddPlantJobsTest.pickFromGallery(add, picture);
        // AddPhotoActivity's result is handed back to the edit screen as the system would.
        shadowOf(edit).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        StandIn.idleMainLooperUntil(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable() != cardPhoto, 20_000);

        tap(edit.findViewById(R.id.save_button));
        StandIn.idleMainLooperUntil(edit::isFinishing, 20_000);
        // The server must keep the uploaded file byte for byte: the stored original image equals
        // the written PNG.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), StandIn.bytes(card(owner, id).get("original_image_url").getAsString()));
    }

    // ---------------------------------------------------------------------------------------------

    /** A tap on a view the screen shows. */
    private static void tap(View view) {
        // Fails on a view that is hidden or has zero height, which performClick alone would still
        // click.
        assertTrue(view.isShown() && view.getHeight() > 0);
        view.performClick();
    }

    /** Posts a photo of one plant (variety "Blue") in Portland, OR, named with a new plant name or (null) to identify; returns its id. */
    private static int postPhoto(Grower grower, String name, String comment) throws Exception {
        // The name and comment are written into the JSON without escaping, so they must hold no
        // quotes or backslashes; a null name leaves out new_plant_name so the card needs
        // identification.
        return grower.call("POST", "photos", "{\"photo\":{\"original_image\":\"" + Grower.PNG + "\",\"city\":\"Portland\",\"state\":\"OR\","
                + "\"location_name\":\"Portland, OR\",\"latitude\":\"45.5\",\"longitude\":\"-122.6\","
                + "\"plants_attributes\":[{\"variety\":\"Blue\",\"plant_colors_attributes\":[]}]},"
                + (name == null ? "" : "\"new_plant_name\":{\"common_name\":\"" + name + "\",\"scientific_name\":\"" + name + " sieboldiana\"},")
                + "\"comment\":{\"text\":\"" + comment + "\"}}")
                .getAsJsonObject().getAsJsonObject("photo").get("id").getAsInt();
    }

    /**
     * Posts a video card of a Hosta in Portland, OR, loved by its grower, as the app's upload does: the video is
     * created on JW Platform and its file uploaded, then posted (videos) and carded (video_cards); returns its id.
     */
    private static int postVideoCard(Grower grower) throws Exception {
        // The create answer holds a key and token under link.query; the key names the video in
        // every later step.
        JsonObject link = StandIn.http("GET", JW + "create?api_key=key&api_signature=signature", null, null)
                .getAsJsonObject().getAsJsonObject("link").getAsJsonObject("query");
        String key = link.get("key").getAsString();
        // The upload is a multipart form with a four-byte body sent as clip.mp4.
        RequestBody file = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "clip.mp4", RequestBody.create(new byte[] {0, 0, 0, 24}, MediaType.get("video/mp4"))).build();
        // The response is closed at once; only the upload itself matters.
        new OkHttpClient().newCall(new Request.Builder().url(JW + "upload?key=" + key + "&token=" + link.get("token").getAsString())
                .post(file).build()).execute().close();
        // The video is posted to the app's API by its key, and the returned id links it to the
        // card.
        int videoId = grower.call("POST", "videos", "{\"key\":\"" + key + "\"}").getAsJsonObject().getAsJsonObject("video").get("id").getAsInt();
        // The card posts its own Love It rating, which is why a fresh video card shows one Love
        // It.
        return grower.call("POST", "video_cards", "{\"latitude\":45.5,\"longitude\":-122.6,\"city\":\"Portland\",\"state\":\"OR\","
                + "\"country\":\"US\",\"location_name\":\"Portland, OR\",\"original_image\":\"" + Grower.PNG + "\","
                + "\"plants_attributes\":[{\"variety\":\"Blue\"}],\"video_card_rating\":{\"name\":\"Love It\"},\"video_id\":" + videoId + ","
                + "\"new_plant_name\":{\"common_name\":\"Hosta\",\"scientific_name\":\"Hosta sieboldiana\"}}")
                .getAsJsonObject().getAsJsonObject("video_card").get("id").getAsInt();
    }

    /** The grower suggests the named plant type for the card's plant, as a client of the stand-in. */
    private static void suggest(Grower grower, int id, String type) throws Exception {
        // The card's first plant is the one the suggestion is for.
        String plantId = card(grower, id).getAsJsonArray("plants").get(0).getAsJsonObject().get("id").getAsString();
        // The type is looked up by name and the first match taken, so the type must already exist
        // on the server.
        String typeId = grower.call("GET", "plant_types?name=" + type, null).getAsJsonObject()
                .getAsJsonArray("plant_types").get(0).getAsJsonObject().get("id").getAsString();
        grower.call("POST", "plant_type_suggestions", "{\"plant_type_suggestion\":{\"plant_id\":" + plantId + ",\"plant_type_id\":" + typeId + "}}");
    }

    /** Opens the card as a search result or a link does (a card with only its id) and waits until it shows. */
    private static PlantDetailActivity openCard(SessionActivity home, int id, boolean needsIdentification) throws Exception {
        // The two-argument overload opens a card by id alone, as photos in these tests are.
        home.performProductDetail(String.valueOf(id), needsIdentification);
        return showDetail(StandIn.nextStartedActivity(home));
    }

    private static PlantDetailActivity showDetail(Intent intent) throws Exception {
        // setup runs the activity to its resumed state; the card itself loads after that.
        PlantDetailActivity detail = Robolectric.buildActivity(PlantDetailActivity.class, intent).setup().get();
        // The progress view hides once the card has loaded and been shown, so every test starts
        // from a loaded detail.
        StandIn.idleMainLooperUntil(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE, 20_000);
        return detail;
    }

    /** Waits for the screen to finish, then hands its result to the detail, as the system does. */
    private static void returnResult(PlantDetailActivity detail, Intent request, Activity screen) throws Exception {
        // Once the screen is finishing, its result code and intent have been set.
        StandIn.idleMainLooperUntil(screen::isFinishing, 20_000);
        shadowOf(detail).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Idles so the detail handles the result before the caller checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Picks the item in the detail's menu, which shows it. */
    private static void menu(PlantDetailActivity detail, int item) {
        // The detail's menu belongs to the more_options toolbar, not the action bar.
        Menu menu = ((Toolbar) detail.findViewById(R.id.more_options)).getMenu();
        // An item that is not shown cannot be picked, so the check stops tests from reaching
        // actions the user could not.
        assertTrue(menu.findItem(item).isVisible());
        // performIdentifierAction runs the item's action as a click would.
        menu.performIdentifierAction(item, 0);
    }

    /** Taps the Comments tab, then finds the row. */
    private static View commentRow(PlantDetailActivity detail, int position) {
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        // Rows are counted with the variety at 0 and the post's own comment at 1, so a later
        // comment is at 2.
        return row(detail.findViewById(R.id.comments_list_view), position);
    }

    /**
     * No tab is tapped, because cards that need identification already open on Suggestions.
     */
    private static View suggestionRow(PlantDetailActivity detail, int position) {
        return row(detail.findViewById(R.id.suggestionsListView), position);
    }

    private static View row(RecyclerView list, int position) {
        // Idling lets the RecyclerView lay out its rows; a row that is not laid out has no view
        // holder, and the call below throws NullPointerException.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String commentText(PlantDetailActivity detail, int position) {
        // Reads the comment text as the row shows it, so mentions appear as "@" and the username.
        return ((TextView) row(detail.findViewById(R.id.comments_list_view), position).findViewById(R.id.commentText)).getText().toString();
    }

    private static String tabTitle(PlantDetailActivity detail, int position) {
        PagerSlidingTabStrip tabs = detail.findViewById(R.id.tabs);
        // The strip's first child holds the tab views in order, so position 0 is the first tab.
        return ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(position)).getText().toString();
    }

    private static int profileUserId(Intent intent) {
        // A name opens GenericActivity, which holds the profile; the grower's id is in its
        // fragment bundle.
        assertEquals(GenericActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra(GenericActivity.ARG_FRAGMENT_BUNDLE).getInt("userId");
    }

    /** The card as the stand-in now renders it for the grower. */
    private static JsonObject card(Grower grower, int id) {
        // Reads the card as the given grower sees it; current_user_rating, for instance, is that
        // grower's own rating.
        return call(grower, "GET", "photos/" + id, null).getAsJsonObject("photo");
    }

    private static com.google.gson.JsonArray suggestions(Grower grower, int id) {
        // Suggestions hang off the card's first plant, the only one postPhoto creates.
        return card(grower, id).getAsJsonArray("plants").get(0).getAsJsonObject().getAsJsonArray("plant_type_suggestions");
    }

    /**
     * Rethrows any failure as AssertionError, so card and call need no checked exceptions inside
     * the wait lambdas.
     */
    private static JsonObject call(Grower grower, String method, String path, String body) {
        try {
            return grower.call(method, path, body).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
