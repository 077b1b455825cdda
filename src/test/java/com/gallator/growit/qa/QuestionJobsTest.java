/*
 * Drives the app's question-and-answer screens end to end under Robolectric. Each test registers
 * growers, most seed questions, answers, upvotes or follows through Grower.call, and then the test
 * opens the home screen and walks the app's own screens, usually from the Q&A tab. Each test
 * checks both what the screens show and what Grower.call reads back afterwards. Each next screen
 * is built by the test itself from the intent the previous one started, as returned by
 * StandIn.nextStartedActivity, and results are handed back by hand with receiveResult. All waiting
 * goes through await, which runs the main looper in small steps until a condition holds. The view
 * helpers card, row and texts only see laid-out rows, so lists are scrolled before they are
 * searched.
 */
package com.gallator.growit.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.gallator.growit.LocationPreferences;
import com.gallator.growit.R;
import com.gallator.growit.activities.AddPhotoActivity;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.PhotoDisplayActivity;
import com.gallator.growit.activities.SessionActivity;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.dialog.UploadingDialog;
import com.gallator.growit.model.Location;
import com.gallator.growit.service.VideoUploadService;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.testing.StandIn;
import com.gallator.growit.views.NumberlessMentionsEditText;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Q&A jobs, each from the launcher with a stored session (Grower.openHome) through the app's own
 * screens (the Q&A tab, a topic, a card, the "+" menu, the question screen) to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    /**
     * JUnit runs this rule around every test; the Device.Gallery class passed here is the one that
     * addPhoto and the video test add their files to.
     */
    @Rule
    public final Device device = new Device(FacebookInitProvider.class, Device.Gallery.class);

    @Test
    public void theQaTabListsMyQuestionsAndTheOnesIFollow() throws Exception {
        // Two growers, so that the followed question belongs to someone else; the test expects
        // each list to hold only one of the two questions.
        Grower other = Grower.register();
        Grower me = Grower.register();
        int theirs = ask(other, "Soil", "Is clay soil bad for roses?", null);
        ask(me, "Lawn", "When should I mow in spring?", null);
        // The follow is stored through Grower.call before the app opens, so the Following list has
        // to pick it up on its first load.
        me.call("POST", "question_following/" + theirs, null);

        SessionActivity home = openQa(me);
        View mine = questionList(home, true).getView();
        View followed = questionList(home, false).getView();
        // The two lists load on their own, so each is awaited separately. The absence checks come
        // only after both have passed, when both lists hold content; an unloaded, empty list would
        // pass them for nothing.
        await(() -> texts(mine).contains("When should I mow in spring?"));
        await(() -> texts(followed).contains("Is clay soil bad for roses?"));
        assertFalse(texts(mine).contains("Is clay soil bad for roses?"));
        assertFalse(texts(followed).contains("When should I mow in spring?"));
    }

    @Test
    public void myQuestionsShowAgainAfterAnotherTab() throws Exception {
        Grower me = Grower.register();
        ask(me, "Lawn", "When should I mow in spring?", null);
        SessionActivity home = openQa(me);
        // card needs the row to be laid out, not just loaded, so this wait covers layout too.
        await(() -> card(questionList(home, true).getView(), "When should I mow in spring?") != null);

        // Home and back: the Q&A page's views are built again around the lists already loaded.
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).select();
        // Idling between the two selections lets each tab switch be processed on its own.
        idle();
        tabs.getTabAt(3).select();
        idle();
        // questionList and getView are called again inside the condition, so the check reads
        // whatever view the fragment has after the switch, not one captured before it.
        await(() -> card(questionList(home, true).getView(), "When should I mow in spring?") != null);
    }

    @Test
    public void aTopicListsTheQuestionsOfItsCategory() throws Exception {
        Grower me = Grower.register();
        // One question in the topic under test and one outside it; the absence check below means
        // something only after the presence check has passed.
        ask(me, "Is this a weed?", "Is clover in the beds a weed?", null);
        ask(me, "Pests", "Aphids on the kale again", null);

        // The topic opens a GenericActivity whose questions sit in plant_list.
        ListView list = openTopic(openQa(me), 7).findViewById(R.id.plant_list);
        await(() -> texts(list).contains("Is clover in the beds a weed?"));
        assertFalse(texts(list).contains("Aphids on the kale again"));
    }

    @Test
    public void aGrowersProfileListsAllTheirQuestions() throws Exception {
        Grower asker = Grower.register();
        Grower answerer = Grower.register();
        Grower me = Grower.register();
        ask(asker, "Fertilizer", "Is bone meal worth it?", null);
        // Only this question gets an answer, which makes the two differ; the profile list is
        // expected to show it first.
        int answered = ask(asker, "Fertilizer", "How often to feed tomatoes?", null);
        answerer.call("POST", "questions/" + answered + "/answers", "{\"answer\":{\"text\":\"Every two weeks\"}}");

        // The asker's name on the question screen opens their profile, whose questions link opens the list.
        QuestionDetailActivity detail = openCard(openTopic(openQa(me), 6), "How often to feed tomatoes?");
        detail.findViewById(R.id.text_view_question_detail_username).performClick();
        // The profile is a GenericActivity built from the intent that the username tap on the
        // question screen started.
        GenericActivity profile = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(detail)).setup().get();
        // The null check comes first because the counter view may not exist until the profile has
        // loaded; calling getText on null would throw inside the wait and fail the test instead of
        // retrying. The count is 2 because the asker asked exactly two questions.
        await(() -> profile.findViewById(R.id.profile_detail_questions) != null && "Questions: 2".equals(
                ((TextView) profile.findViewById(R.id.profile_detail_questions)).getText().toString()));
        profile.findViewById(R.id.profile_detail_questions).performClick();
        GenericActivity questions = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(profile)).setup().get();
        ListView list = questions.findViewById(R.id.plant_list);
        await(() -> card(list, "How often to feed tomatoes?") != null);
        // the unanswered one, older, is below it
        list.setSelection(1);
        // card sees only laid-out rows, so setSelection(1) just above scrolls the ListView to make
        // the second question's row present.
        await(() -> card(list, "Is bone meal worth it?") != null);
    }

    @Test
    public void askAQuestionFromThePlusMenu() throws Exception {
        Grower me = Grower.register();
        // The Q&A tab's lists are open already: my questions shows none yet.
        SessionActivity home = openQa(me);
        View mine = questionList(home, true).getView();
        // Waiting for the empty-list text proves the list finished its first load before anything
        // is asked, so the new question appearing later shows that the list was refreshed.
        await(() -> texts(mine).contains(home.getString(R.string.empty_questions_your)));
        // The question goes out with the grower's chosen location.
        LocationPreferences.setPreferredDefaultLocation(new Location("Austin, Texas", 30.27f, -97.74f, 25f, null, null));

        // The preferred location set just above is checked against location_name on the stored
        // question at the end.
        Intent askIntent = plusMenuQuestion(home);
        AddQuestionActivity ask = Robolectric.buildActivity(AddQuestionActivity.class, askIntent).setup().get();
        ((EditText) ask.findViewById(R.id.name_edit_text)).setText("Is this mint or a weed?");
        ((EditText) ask.findViewById(R.id.description_edit_text)).setText("The leaves smell sweet");
        // weed_button chooses the category; the stored copy must read "Is this a weed?".
        ask.findViewById(R.id.weed_button).performClick();
        // Tapping add photo starts AddPhotoActivity, which addPhoto drives through the gallery and
        // back; the edit-photo row is expected to be visible once the picture is attached.
        ask.findViewById(R.id.linear_layout_question_add_photo).performClick();
        addPhoto(ask);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.linear_layout_question_edit_photo).getVisibility());
        ask.findViewById(R.id.text_view_question_done).performClick();
        // Done sends the question; the wait lets the reply arrive before the screen finishes.
        await(ask::isFinishing);
        // The ask screen was built apart from home, so its result code and intent are delivered to
        // home by hand; home then acts on them.
        shadowOf(home).receiveResult(askIntent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());

        // The Q&A tab is shown, and my questions list the new one.
        idle();
        await(() -> texts(mine).contains("Is this mint or a weed?"));
        // A freshly registered grower has only this one question, so element 0 of the list is it.
        JsonObject stored = me.call("GET", "questions", null).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject();
        assertEquals("Is this a weed?", stored.get("category").getAsString());
        assertEquals("The leaves smell sweet", stored.get("context").getAsString());
        assertEquals("Austin, Texas", stored.get("location_name").getAsString());
        byte[] image = StandIn.bytes(stored.get("original_image").getAsString());
        // photo() makes a 40 by 30 bitmap, so a decoded width of 40 shows that the stored image is
        // the picture addPhoto handed over from the gallery.
        assertEquals(40, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void askAQuestionWithAVideo() throws Exception {
        Grower me = Grower.register();
        // Only openHome is used here: the plus menu is on the home screen, and the Q&A list is
        // first looked up after the ask result has been delivered.
        SessionActivity home = me.openHome();
        Intent askIntent = plusMenuQuestion(home);
        AddQuestionActivity ask = Robolectric.buildActivity(AddQuestionActivity.class, askIntent).setup().get();
        ((EditText) ask.findViewById(R.id.name_edit_text)).setText("What is eating this leaf?");
        // pests_button chooses the category for this question.
        ask.findViewById(R.id.pests_button).performClick();

        ask.findViewById(R.id.linear_layout_question_add_video).performClick();
        // The add-video row starts a pick on the system video store; the test checks its data URI
        // and then answers the pick itself.
        Intent pick = StandIn.nextStartedActivity(ask);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The clip's bytes are plain text, so the uploaded file can be compared by content at the
        // end.
        Files.write(clip.toPath(), "a short clip".getBytes());
        // Device.Gallery.addVideo takes the file together with the bitmap from photo() and returns
        // the URI that becomes the pick's result.
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Device.Gallery.addVideo(clip, photo())));
        assertEquals(View.VISIBLE, ask.findViewById(R.id.film_strip).getVisibility());
        ask.findViewById(R.id.text_view_question_done).performClick();

        // The question is shown as uploading while VideoUploadService (started by the app) sends the file.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VideoUploadService.class.getName(), upload.getComponent().getClassName());
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue(uploading instanceof UploadingDialog);
        // plantType in the uploading dialog shows the question's title.
        assertEquals("What is eating this leaf?", text(uploading.getWindow().getDecorView(), R.id.plantType));
        // Building the service from the captured intent and calling startCommand with flags 0 and
        // start id 1 is what performs the upload; the ask screen finishes only after it.
        Robolectric.buildService(VideoUploadService.class, upload).create().startCommand(0, 1);
        await(ask::isFinishing);
        shadowOf(home).receiveResult(askIntent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());

        JsonObject stored = me.call("GET", "questions", null).getAsJsonObject().getAsJsonArray("questions").get(0).getAsJsonObject();
        // video_url is read back through StandIn.bytes and must equal the text written to
        // clip.mp4.
        assertEquals("a short clip", new String(StandIn.bytes(stored.getAsJsonObject("video").get("video_url").getAsString())));
        idle();
        View mine = questionList(home, true).getView();
        await(() -> card(mine, "What is eating this leaf?") != null);
        // The card must show its film strip for this video question, and so must the question row,
        // row 0, on the detail screen.
        assertEquals(View.VISIBLE, card(mine, "What is eating this leaf?").findViewById(R.id.filmStrip).getVisibility());
        QuestionDetailActivity detail = openCard(home, questionList(home, true), "What is eating this leaf?");
        assertEquals(View.VISIBLE, row(detail, 0).findViewById(R.id.question_detail_film_strip).getVisibility());
    }

    @Test
    public void editAQuestionKeepsItsLocationAndCategoryAndRemovesItsPhoto() throws Exception {
        Grower me = Grower.register();
        // Asked with a photo, so the editor opens with the photo row visible and the remove button
        // has something to remove.
        int id = ask(me, "Other", "Which mulch for paths?", photoBase64());
        SessionActivity home = openQa(me);
        QuestionDetailActivity detail = openCard(home, questionList(home, true), "Which mulch for paths?");

        Intent editIntent = edit(detail);
        AddQuestionActivity edit = Robolectric.buildActivity(AddQuestionActivity.class, editIntent).setup().get();
        // The editor is filled from the question: category "Other" leaves other_button checked.
        assertTrue(((RadioButton) edit.findViewById(R.id.other_button)).isChecked());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.linear_layout_question_edit_photo).getVisibility());
        ((EditText) edit.findViewById(R.id.name_edit_text)).setText("Which mulch for garden paths?");
        // Removing the photo and changing the title are the only edits; category and location are
        // left alone.
        edit.findViewById(R.id.remove_photo_button).performClick();
        edit.findViewById(R.id.text_view_question_done).performClick();
        await(edit::isFinishing);
        // The edit result goes back to the question screen that started the editor, which then
        // shows the new title in row 0.
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        View question = row(detail, 0);
        await(() -> "Which mulch for garden paths?".equals(text(question, R.id.text_view_question_detail_description)));

        // Category and location were never touched in the editor, so they must still be the values
        // ask() sent; original_image is JSON null once the photo has been removed.
        JsonObject stored = me.call("GET", "questions/" + id, null).getAsJsonObject().getAsJsonObject("question");
        assertEquals("Other", stored.get("category").getAsString());
        assertEquals("Portland, Oregon", stored.get("location_name").getAsString());
        assertEquals("45.5", stored.get("latitude").getAsString());
        assertTrue(stored.get("original_image").isJsonNull());

        // Back on the list, the card shows the new text.
        backTo(home, detail);
        // backTo has delivered the question screen's result to home; the list's view is fetched
        // again inside the wait so the check sees the refreshed cards.
        await(() -> texts(questionList(home, true).getView()).contains("Which mulch for garden paths?"));
    }

    @Test
    public void removeAQuestionFromItsEditScreen() throws Exception {
        Grower me = Grower.register();
        int id = ask(me, "Design", "Where to put a pond?", null);
        SessionActivity home = openQa(me);
        QuestionDetailActivity detail = openCard(home, questionList(home, true), "Where to put a pond?");

        Intent editIntent = edit(detail);
        AddQuestionActivity edit = Robolectric.buildActivity(AddQuestionActivity.class, editIntent).setup().get();
        // The test clicks no confirmation here: the editor is expected to finish straight after
        // the remove reply.
        edit.findViewById(R.id.text_view_question_remove).performClick();
        await(edit::isFinishing);
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // On the remove result the question screen finishes itself, so backTo below skips the Back
        // press and only forwards its result.
        assertTrue(detail.isFinishing());
        backTo(home, detail);

        await(() -> !texts(questionList(home, true).getView()).contains("Where to put a pond?"));
        // The removed id no longer resolves, and the reply carries a message object instead of a
        // question.
        assertEquals("Question not found", me.call("GET", "questions/" + id, null).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void theQuestionScreenShowsTheQuestionAndItsAnswersMostUpvotedFirst() throws Exception {
        Grower me = Grower.register();
        Grower first = Grower.register();
        Grower second = Grower.register();
        int id = ask(me, "Plant Care", "Why are my fern tips brown?", null);
        first.call("POST", "questions/" + id + "/answers", "{\"answer\":{\"text\":\"Too much sun\"}}");
        // The second answer's id is read from the reply so that only this answer gets upvoted.
        int liked = second.call("POST", "questions/" + id + "/answers", "{\"answer\":{\"text\":\"Dry air, mist them\"}}")
                .getAsJsonObject().getAsJsonObject("answer").get("id").getAsInt();
        // me upvotes the second answer only, giving it 1 upvote and the first answer 0.
        me.call("POST", "upvotes", "{\"upvote\":{\"answer_id\":" + liked + "}}");

        SessionActivity home = openQa(me);
        QuestionDetailActivity detail = openCard(home, questionList(home, true), "Why are my fern tips brown?");
        View question = row(detail, 0);
        // These values come from ask(): the context is always "The details" and the place is
        // always Portland, Oregon.
        assertEquals("Why are my fern tips brown?", text(question, R.id.text_view_question_detail_description));
        assertEquals("The details", text(question, R.id.text_view_question_detail_context));
        assertEquals("Portland, Oregon", text(question, R.id.text_view_question_detail_location));
        // "just now" holds because the question was asked moments before the screen opened.
        assertEquals("just now", text(question, R.id.text_view_question_detail_age));
        assertEquals("Answers: 2", text(question, R.id.text_view_question_detail_answer_count));

        // The upvoted answer comes first, though it was given second.
        View top = row(detail, 1);
        assertEquals("Dry air, mist them", text(top, R.id.text_view_answer_text));
        assertEquals(second.username, text(top, R.id.text_view_answer_username));
        assertEquals("just now", text(top, R.id.text_view_answer_age));
        assertEquals("Upvoted (1)", text(top, R.id.text_view_answer_upvote));
        assertEquals("Too much sun", text(row(detail, 2), R.id.text_view_answer_text));
    }

    @Test
    public void aRotatedQuestionScreenShowsTheQuestionOnce() throws Exception {
        Grower me = Grower.register();
        ask(me, "Lawn", "Why is the lawn patchy?", null);
        SessionActivity home = openQa(me);
        QuestionListFragment list = questionList(home, true);
        await(() -> card(list.getView(), "Why is the lawn patchy?") != null);
        // isShown confirms the card and all its parents are visible before the click.
        View card = card(list.getView(), "Why is the lawn patchy?");
        assertTrue(card.isShown());
        card.performClick();
        ActivityController<QuestionDetailActivity> screen =
                Robolectric.buildActivity(QuestionDetailActivity.class, StandIn.nextStartedActivity(home)).setup();
        await(() -> screen.get().findViewById(R.id.text_view_question_detail_description) != null);

        // recreate destroys the activity and builds it again with the same intent, as a rotation
        // does.
        screen.recreate();
        View progress = screen.get().findViewById(R.id.progressbar_holder);
        // The progress holder going GONE marks that the rebuilt screen has finished loading; the
        // child count is checked only after that.
        await(() -> progress.getVisibility() == View.GONE);
        idle();
        // Exactly one child must sit in fragment_content; a second would be the question shown
        // twice after the rebuild.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fragment_content)).getChildCount());
    }

    @Test
    public void answerAQuestionMentioningAGrower() throws Exception {
        Grower asker = Grower.register();
        Grower friend = Grower.register();
        Grower me = Grower.register();
        int id = ask(asker, "Lawn", "Moss in the lawn, what now?", null);
        QuestionDetailActivity detail = openCard(openTopic(openQa(me), 1), "Moss in the lawn, what now?");

        NumberlessMentionsEditText field = detail.findViewById(R.id.edit_text_question_answer);
        field.requestFocus();
        // All but the last letter of the name are set at once; the cursor is then put at the end
        // and the last letter appended, so the final character arrives as a separate edit at the
        // cursor, like a keystroke. For a name abcd the field holds "Ask @abc" and then gets "d".
        field.setText("Ask @" + friend.username.substring(0, friend.username.length() - 1));
        field.setSelection(field.length());
        field.append(friend.username.substring(friend.username.length() - 1));
        RecyclerView suggestions = detail.findViewById(R.id.recycler_view_question_answer_suggestion);
        // The suggestions arrive after a lookup by name, so the wait covers it; the list's texts
        // must include the full name.
        await(() -> texts(suggestions).contains(friend.username));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relative_layout_question_answer_suggestion).getVisibility());
        // Every suggestion row whose label equals the friend's name is clicked; other rows are
        // left alone.
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            View mention = suggestions.getChildAt(i);
            if (friend.username.equals(text(mention, R.id.text_view_user_mention))) mention.performClick();
        }
        field.append(" about it");
        // The submit image gets a touch-down event at (1, 1) instead of performClick.
        detail.findViewById(R.id.image_view_question_answer_submit)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        View answer = row(detail, 1);
        assertEquals("Ask @" + friend.username + " about it", text(answer, R.id.text_view_answer_text));
        // On screen the mention reads @name, but the stored text carries {{@name:id}} with the
        // friend's id, such as {{@ab:12}} for name ab and id 12.
        assertEquals("Ask {{@" + friend.username + ":" + friend.id + "}} about it", storedAnswer(me, id).get("text").getAsString());

        // a follow afterwards keeps the answer sent on the screen
        Toolbar options = detail.findViewById(R.id.questions_more_options);
        // The follow is awaited through the menu switching to unfollow; row 1 must still hold the
        // answer that was sent before it.
        options.getMenu().performIdentifierAction(R.id.follow, 0);
        await(() -> options.getMenu().findItem(R.id.unfollow).isVisible());
        assertEquals("Ask @" + friend.username + " about it", text(row(detail, 1), R.id.text_view_answer_text));
    }

    @Test
    public void anAnswerTheServerRefusesStaysInTheField() throws Exception {
        Grower asker = Grower.register();
        Grower me = Grower.register();
        int id = ask(asker, "Lawn", "Clover in the lawn, keep it?", null);
        QuestionDetailActivity detail = openCard(openTopic(openQa(me), 1), "Clover in the lawn, keep it?");
        // The question is deleted after the screen has loaded it, so the answer field is still
        // offered while the answer itself will be refused.
        asker.call("DELETE", "questions/" + id, null);

        NumberlessMentionsEditText field = detail.findViewById(R.id.edit_text_question_answer);
        field.setText("Keep it, bees love it");
        detail.findViewById(R.id.image_view_question_answer_submit)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Device.dialogMessage reads the message of the shown dialog, which must be the server's
        // text.
        await(() -> "Question not found".equals(Device.dialogMessage()));
        // A refused answer must leave the typed text in the field.
        assertEquals("Keep it, bees love it", field.getText().toString());
    }

    @Test
    public void upvoteAnAnswerAndTakeTheUpvoteBack() throws Exception {
        Grower asker = Grower.register();
        Grower answerer = Grower.register();
        Grower me = Grower.register();
        int id = ask(asker, "Pests", "Slugs eat my hostas", null);
        answerer.call("POST", "questions/" + id + "/answers", "{\"answer\":{\"text\":\"Beer traps work\"}}");
        QuestionDetailActivity detail = openCard(openTopic(openQa(me), 4), "Slugs eat my hostas");
        View answer = row(detail, 1);
        assertEquals("Beer traps work", text(answer, R.id.text_view_answer_text));

        // The same view toggles: the first click upvotes and the second takes it back, with the
        // label going from "Upvoted (1)" to "Upvote (0)".
        answer.findViewById(R.id.text_view_answer_upvote).performClick();
        await(() -> "Upvoted (1)".equals(text(answer, R.id.text_view_answer_upvote)));
        // storedAnswer reads the first and only answer as me sees it.
        assertTrue(storedAnswer(me, id).get("already_upvoted_by_user").getAsBoolean());

        answer.findViewById(R.id.text_view_answer_upvote).performClick();
        await(() -> "Upvote (0)".equals(text(answer, R.id.text_view_answer_upvote)));
        assertEquals(0, storedAnswer(me, id).get("upvotes_count").getAsInt());
    }

    @Test
    public void followFromTheQuestionScreenAndTheCardTakesIt() throws Exception {
        Grower asker = Grower.register();
        Grower me = Grower.register();
        int id = ask(asker, "Soil", "Why is my soil crusty?", null);
        GenericActivity topic = openTopic(openQa(me), 0);
        QuestionDetailActivity detail = openCard(topic, "Why is my soil crusty?");

        Toolbar options = detail.findViewById(R.id.questions_more_options);
        // me did not ask this question, so edit is hidden and follow is offered.
        assertFalse(options.getMenu().findItem(R.id.edit).isVisible());
        assertTrue(options.getMenu().findItem(R.id.follow).isVisible());
        options.getMenu().performIdentifierAction(R.id.follow, 0);
        await(() -> options.getMenu().findItem(R.id.unfollow).isVisible());
        assertTrue(followed(me).contains(id));

        // Back on the topic list, the card must switch to its following state after the question
        // screen's result arrives.
        backTo(topic, detail);
        await(() -> card(topic.findViewById(R.id.plant_list), "Why is my soil crusty?")
                .findViewById(R.id.linear_layout_question_following).getVisibility() == View.VISIBLE);
    }

    @Test
    public void followAndUnfollowAQuestionFromItsCard() throws Exception {
        Grower asker = Grower.register();
        Grower me = Grower.register();
        int id = ask(asker, "Design", "Raised beds or rows?", null);
        ListView list = openTopic(openQa(me), 3).findViewById(R.id.plant_list);
        await(() -> card(list, "Raised beds or rows?") != null);

        // Follow and following are two views on the card: after a follow the following view shows,
        // and it is the one clicked to unfollow.
        card(list, "Raised beds or rows?").findViewById(R.id.linear_layout_question_follow).performClick();
        // followed() can run inside the wait because it turns checked exceptions into
        // AssertionError.
        await(() -> followed(me).contains(id));
        await(() -> card(list, "Raised beds or rows?").findViewById(R.id.linear_layout_question_following).getVisibility() == View.VISIBLE);
        card(list, "Raised beds or rows?").findViewById(R.id.linear_layout_question_following).performClick();
        await(() -> !followed(me).contains(id));
    }

    @Test
    public void aRefusedFollowShowsTheServersMessage() throws Exception {
        Grower asker = Grower.register();
        Grower me = Grower.register();
        int id = ask(asker, "Other", "Best gloves for roses?", null);
        GenericActivity topic = openTopic(openQa(me), 8);
        ListView list = topic.findViewById(R.id.plant_list);
        await(() -> card(list, "Best gloves for roses?") != null);
        // The question is deleted after its card is shown, so the follow request goes out for a
        // question that no longer exists.
        asker.call("DELETE", "questions/" + id, null);

        card(list, "Best gloves for roses?").findViewById(R.id.linear_layout_question_follow).performClick();
        // ErrorDialog is found by its tag in the topic's fragment manager; its message sits in
        // android.R.id.message.
        await(() -> topic.getSupportFragmentManager().findFragmentByTag(ErrorDialog.getTAG()) != null);
        DialogFragment error = (DialogFragment) topic.getSupportFragmentManager().findFragmentByTag(ErrorDialog.getTAG());
        assertEquals("Question not found", text(error.getDialog().getWindow().getDecorView(), android.R.id.message));
        // The refused follow must leave the card in its not-following state.
        assertEquals(View.VISIBLE, card(list, "Best gloves for roses?").findViewById(R.id.linear_layout_question_follow).getVisibility());
    }

    @Test
    public void shareAQuestionHandsTheChooserItsTextLinkAndImage() throws Exception {
        // The permission is granted before the share so that the image file can be written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Grower me = Grower.register();
        int id = ask(me, "Lawn", "Share: is this crabgrass?", photoBase64());
        SessionActivity home = openQa(me);
        View mine = questionList(home, true).getView();
        await(() -> card(mine, "Share: is this crabgrass?") != null);

        card(mine, "Share: is this crabgrass?").findViewById(R.id.linear_layout_question_card_share).performClick();
        // StandIn.chooser() yields the chooser intent, and the shared intent sits inside it as
        // EXTRA_INTENT.
        Intent shared = StandIn.chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text must end with the question's public link, which ends in its id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://profiles.gallator.com/question/" + id));
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // EXTRA_STREAM points to a file, and a non-zero length shows the image was written there.
        assertTrue(new File(image.getPath()).length() > 0);
    }

    // ---------------------------------------------------------------------------------------------

    /** Asks a question as a client of the stand-in (at a place of its own); returns its id. */
    private static int ask(Grower grower, String category, String description, String photoBase64) throws Exception {
        // Every question gets the same context and place, and the detail and edit tests assert
        // exactly these values.
        JsonObject question = new JsonObject();
        question.addProperty("category", category);
        question.addProperty("description", description);
        question.addProperty("context", "The details");
        question.addProperty("location_name", "Portland, Oregon");
        question.addProperty("latitude", "45.5");
        question.addProperty("longitude", "-122.6");
        // With no photo the key is left out, not sent as null.
        if (photoBase64 != null) question.addProperty("original_image", photoBase64);
        JsonObject body = new JsonObject();
        body.add("question", question);
        // The reply holds the question under "question"; its id is what the tests use in later
        // calls.
        return grower.call("POST", "questions", body.toString()).getAsJsonObject().getAsJsonObject("question").get("id").getAsInt();
    }

    /**
     * The bitmap is encoded as PNG at quality 100 and then as Base64 with NO_WRAP, so the string
     * carries no line breaks inside the JSON.
     */
    private static String photoBase64() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap photo() {
        // 40 by 30 pixels, all green; the width 40 is what the plus-menu test checks on the stored
        // image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        return bitmap;
    }

    /** The ids of the questions the grower follows, as the stand-in keeps them. */
    private static List<Integer> followed(Grower grower) {
        // Ids are added in the order the reply lists them.
        List<Integer> ids = new ArrayList<>();
        try {
            for (JsonElement q : grower.call("GET", "questions/followed_questions", null).getAsJsonObject().getAsJsonArray("questions")) {
                ids.add(q.getAsJsonObject().get("id").getAsInt());
            }
        } catch (Exception e) {
            // Any failure becomes an AssertionError, because followed() is called inside
            // BooleanSupplier lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
        return ids;
    }

    private static JsonObject storedAnswer(Grower grower, int questionId) throws Exception {
        // Only the first answer is read; every test that calls this has exactly one answer on the
        // question.
        return grower.call("GET", "questions/" + questionId, null).getAsJsonObject().getAsJsonObject("question")
                .getAsJsonArray("answers").get(0).getAsJsonObject();
    }

    /** Opens the app and its Q&A tab (bottom tab 3). */
    private static SessionActivity openQa(Grower grower) throws Exception {
        SessionActivity home = grower.openHome();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Idling lets the tab switch finish, so the Q&A pager fragment exists before questionList
        // or openTopic looks for it.
        idle();
        return home;
    }

    /** The Q&A tab's "My questions" (own) or "Following" list. */
    private static QuestionListFragment questionList(SessionActivity home, boolean own) {
        // The pager sits among home's fragments, possibly nested, so find searches inner managers
        // too; the two lists are its children, told apart by the ownquestions argument.
        QuestionPagerFragment pager = find(home.getSupportFragmentManager(), QuestionPagerFragment.class);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof QuestionListFragment && f.getArguments().getBoolean("ownquestions") == own) return (QuestionListFragment) f;
        }
        // Reached when no child list matches, such as before the Q&A page has been built.
        throw new AssertionError("no question list");
    }

    /** Taps the topic at the row (its Category index) in the Topics tab; returns the question list it opens. */
    private static GenericActivity openTopic(SessionActivity home, int row) throws Exception {
        QuestionPagerFragment pager = find(home.getSupportFragmentManager(), QuestionPagerFragment.class);
        ((TabLayout) pager.getView().findViewById(R.id.tab_layout_question_pager)).getTabAt(0).select();
        RecyclerView topics = find(pager.getChildFragmentManager(), QuestionTopicsFragment.class).getView()
                .findViewById(R.id.recycler_view_question_topics);
        // RecyclerView binds only rows near the screen, so the row is scrolled to and its view
        // holder awaited before it is clicked.
        topics.scrollToPosition(row);
        await(() -> topics.findViewHolderForAdapterPosition(row) != null);
        topics.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The topic opens a GenericActivity, built here from the intent home started and then
        // idled so its list starts loading.
        GenericActivity list = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(home)).setup().get();
        idle();
        return list;
    }

    /** Taps the card of a PlantFragment list (a topic's questions); returns the question screen it opens. */
    private static QuestionDetailActivity openCard(GenericActivity topic, String description) throws Exception {
        ListView list = topic.findViewById(R.id.plant_list);
        await(() -> card(list, description) != null);
        View card = card(list, description);
        // ListView rows report through the list's item click listener, so the click goes through
        // performItemClick with the row's position and id instead of the row's own performClick.
        int position = list.getPositionForView(card);
        list.performItemClick(card, position, list.getItemIdAtPosition(position));
        return questionScreen(topic);
    }

    /** Taps the card of a Q&A tab list; returns the question screen it opens. */
    private static QuestionDetailActivity openCard(SessionActivity home, QuestionListFragment list, String description) throws Exception {
        await(() -> card(list.getView(), description) != null);
        // Q&A tab cards sit in a RecyclerView and are clicked directly.
        card(list.getView(), description).performClick();
        return questionScreen(home);
    }

    private static QuestionDetailActivity questionScreen(Activity from) throws Exception {
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, StandIn.nextStartedActivity(from)).setup().get();
        // The description view is awaited so callers get a screen whose question has been drawn.
        await(() -> detail.findViewById(R.id.text_view_question_detail_description) != null);
        return detail;
    }

    /** Opens the question's editor from the question screen's options. */
    private static Intent edit(QuestionDetailActivity detail) throws Exception {
        Toolbar options = detail.findViewById(R.id.questions_more_options);
        // Only the asker's own question screens come here, where the edit item is expected to be
        // visible.
        assertTrue(options.getMenu().findItem(R.id.edit).isVisible());
        options.getMenu().performIdentifierAction(R.id.edit, 0);
        // The editor is not built here; callers build AddQuestionActivity from this intent so they
        // can deliver its result later.
        return StandIn.nextStartedActivity(detail);
    }

    /** Leaves the question screen with Back; the screen that opened it gets its result. */
    private static void backTo(Activity opener, QuestionDetailActivity detail) {
        // The intent is kept before Back, because receiveResult needs the exact intent the opener
        // started.
        Intent opened = detail.getIntent();
        // A screen that has already finished itself, such as after a removal, gets no Back press.
        if (!detail.isFinishing()) detail.onBackPressed();
        shadowOf(opener).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    /** The "+" menu's question button: opens the menu and touches the question in its picture. */
    private static Intent plusMenuQuestion(SessionActivity home) throws Exception {
        home.findViewById(R.id.menu_animation_button_off).performClick();
        View menu = home.findViewById(R.id.menu_animation_imageview);
        // Waits for layout; with a measured width of 0 the touch below would land at the corner.
        await(() -> menu.getVisibility() == View.VISIBLE && menu.getMeasuredWidth() > 0);
        // Two seconds of looper clock pass, so messages posted for that span have run before the
        // touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The touch point is given as fractions of the menu's measured size, so it follows the
        // image at any laid-out size; a single ACTION_DOWN is sent.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                menu.getMeasuredWidth() * 0.39f, menu.getMeasuredHeight() * 0.2f, 0));
        return StandIn.nextStartedActivity(home);
    }

    /** AddPhotoActivity (request 8): picks a picture from the gallery and uses it; the caller gets its path. */
    private static void addPhoto(Activity caller) throws Exception {
        Intent addPhoto = StandIn.nextStartedActivity(caller);
        // AddPhotoActivity must have been started with request_code 8; getIntExtra gives 0 when
        // the extra is missing.
        assertEquals(8, addPhoto.getIntExtra("request_code", 0));
        AddPhotoActivity photos = Robolectric.buildActivity(AddPhotoActivity.class, addPhoto).setup().get();
        photos.findViewById(R.id.pick_picture).performClick();
        // The pick-picture button starts a gallery pick, which the test answers itself.
        Intent pick = StandIn.nextStartedActivity(photos);

        // The device's gallery hands back a picture it holds.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Device.Gallery.add takes the PNG under "images" and returns the URI handed back as the
        // pick's data.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Device.Gallery.add("images", file)));

        // After the pick, AddPhotoActivity starts PhotoDisplayActivity; pressing use gives a
        // result that is fed back to AddPhotoActivity, which then finishes.
        Intent display = StandIn.nextStartedActivity(photos);
        PhotoDisplayActivity shown = Robolectric.buildActivity(PhotoDisplayActivity.class, display).setup().get();
        shown.findViewById(R.id.photo_display_use_button).performClick();
        shadowOf(photos).receiveResult(display, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        assertTrue(photos.isFinishing());
        // AddPhotoActivity's result is forwarded to the caller, which is the ask screen in the
        // plus-menu test.
        shadowOf(caller).receiveResult(addPhoto, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
    }

    /** The question screen's row at the position (0 the question, then the answers), once scrolled into view. */
    private static View row(QuestionDetailActivity detail, int position) throws InterruptedException {
        RecyclerView rows = detail.findViewById(R.id.recycler_view_question_answers);
        // The item count is awaited first: row 0 is the question, so position n needs n + 1 items,
        // and row 2 needs the question and two answers.
        await(() -> rows.getAdapter().getItemCount() > position);
        rows.scrollToPosition(position);
        await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The question card showing the description in a topic's ListView or a Q&A tab list's view, or null. */
    private static View card(View list, String description) {
        // A ListView, or null, is used as it is; any other view is taken as a Q&A list fragment's
        // view and its recycler_view_questions is searched. A null list gives a null group, the
        // loop never runs and the result is null.
        ViewGroup group = list instanceof ListView || list == null ? (ViewGroup) list : list.findViewById(R.id.recycler_view_questions);
        // Only children laid out at this moment are searched, so an off-screen card is not found.
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView text = child.findViewById(R.id.text_view_question_content);
            // A child without text_view_question_content is skipped, as is one showing another
            // description.
            if (text != null && description.equals(text.getText().toString())) return child;
        }
        return null;
    }

    private static String text(View root, int id) {
        // Throws when the id is missing under root or does not name a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts the views under root show, in layout order (hidden views left out). */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A view that is INVISIBLE or GONE is dropped with its whole subtree, and a null root
        // gives an empty list.
        if (root == null || root.getVisibility() != View.VISIBLE) return out;
        // Subclasses of TextView such as EditText and Button count as text too; a view comes
        // before its children, so the texts follow a depth-first order.
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // Depth-first: a fragment is matched before its children, and only added fragments are
            // searched into; the first match wins, and null means none was found.
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Runs the main looper a little (layout frames included). */
    private static void idle() {
        // Advances the main looper clock by 100 ms and runs whatever falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper, frames included, while the stand-in answers, until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 20_000_000_000 ns is a 20 second limit in real time.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (true) {
            // Each turn advances the looper clock 20 ms, then checks the condition, then sleeps 10
            // ms of real time so work on other threads can move on before the next turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition that holds on the last
            // turn still passes.
            if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting for the screen");
            Thread.sleep(10);
        }
    }
}
