/*
 * Drives the project screens end to end under Robolectric. Each test first sets up growers,
 * projects, photos and updates by calling the server directly, then opens the home screen, taps
 * views, menu items and dialogs, and checks both what the screens show and what the server then
 * stores. Robolectric only records an activity that another activity starts, so the helpers take
 * each started intent, build the activity from it with Robolectric.buildActivity, and hand its
 * result back to the caller with receiveResult. Server answers arrive asynchronously, so most
 * checks go through waitFor or StandIn.idleMainLooperUntil, which keep running the main looper
 * until a condition holds or the 20_000 limit runs out. The static map opened links each detail
 * activity to the intent that started it, so backToList can return the detail's result to the list
 * that asked for it.
 */
package com.gallator.growit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallator.growit.R;
import com.gallator.growit.fragments.ProjectDetailPagerFragment;
import com.gallator.growit.fragments.ProjectHomePagerFragment;
import com.gallator.growit.fragments.ProjectListFragment;
import com.gallator.growit.fragments.ProjectUpdatesFragment;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.testing.StandIn;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * The projects jobs, each from the app's start (the Projects tab, the "+" menu, the profile page)
 * through the app's own classes to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void theProjectsTabListsMyProjectsAndTheOnesIFollow() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        int theirs = other.createProject("Their roses", true);
        // The follow is posted straight to the server before the app opens, so the very first load
        // of the followed list already includes it.
        me.call("POST", "project_following/" + theirs, null);
        other.createProject("Their secret beds", false);
        me.createProject("My tomatoes", false);

        SessionActivity home = me.openHome();
        assertTitles(projectList(home, 0), "My tomatoes");
        assertTitles(projectList(home, 1), "Their roses");
    }

    @Test
    public void theProfilesProjectsListShowsTheGrowersPublicProjects() throws Exception {
        Grower me = Grower.register();
        me.createProject("Show garden", true);
        me.createProject("Private plot", false);
        // Tab index 4 is the one that shows the profile, as the wait on the next line shows. Until
        // the profile page is built, the supplier returns null because the username view does not
        // exist yet, so waitFor keeps running the looper until the view appears and shows this
        // grower's name.
        SessionActivity home = me.openHome();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(4).select();
        waitFor(() -> home.findViewById(R.id.profile_detail_username) == null ? null : text(home.getWindow().getDecorView(), R.id.profile_detail_username), me.username);

        tap(home.findViewById(R.id.profile_detail_projects));
        // Tapping the projects entry only records the GenericActivity intent. The list screen
        // exists once it is built from that intent and set up.
        GenericActivity list = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(GenericActivity.class)).setup().get();
        ListView cards = waitFor(() -> (ListView) list.findViewById(R.id.plant_list));
        // The rows are read from the ListView's laid-out children. Only "Show garden" may appear,
        // because a profile lists just the grower's public projects.
        waitFor(() -> {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < cards.getChildCount(); i++) titles.add(text(cards.getChildAt(i), R.id.text_view_project_card_title));
            return titles;
        }, Collections.singletonList("Show garden"));
    }

    @Test
    public void aProjectCreatedFromThePlusMenuShowsOnTheProjectsTab() throws Exception {
        SessionActivity home = Grower.register().openHome();
        // The "off" button opens the animated "+" menu.
        tap(home.findViewById(R.id.menu_animation_button_off));
        // This advances the main looper's clock by two seconds, so that work posted with a delay
        // up to then, such as the menu's animation, has run before the touch lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View menu = home.findViewById(R.id.menu_animation_imageview);
        // the middle of the menu's "project" button
        float x = menu.getMeasuredWidth() * 0.79f, y = menu.getMeasuredHeight() * 0.43f;
        // A single ACTION_DOWN at that point is all the test sends. It is enough to start the
        // create screen for a result, and no ACTION_UP follows.
        menu.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowActivity.IntentForResult create = startedForResult(home, CreateProjectActivity.class);
        // The home screen is paused as it would be while the create screen covers it, so that the
        // resume below runs the path the home screen takes when it comes back.
        pause(home);

        Intent result = createProjectThroughTheForm(create.intent, "Salad bed", "Lettuce in rows");
        // The result reaches the home screen while it is still paused. The resume then decides
        // which tab to show, and the assertions expect the Projects tab (index 1) with the new
        // project on page 0.
        shadowOf(home).receiveResult(create.intent, Activity.RESULT_OK, result);
        resume(home);
        assertEquals(1, ((TabLayout) home.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertTitles(projectList(home, 0), "Salad bed");
    }

    @Test
    public void aProjectCreatedFromMyProjectsButtonShowsInTheList() throws Exception {
        SessionActivity home = Grower.register().openHome();
        ProjectListFragment list = projectList(home, 0);
        // With no titles given, assertTitles waits for the empty state. This proves the list
        // starts empty, so the title checked below can only come from the form's result.
        assertTitles(list);
        tap(list.getView().findViewById(R.id.create_project_button));
        ShadowActivity.IntentForResult create = startedForResult(home, CreateProjectActivity.class);

        // Unlike the "+" menu path, here the list refreshes from receiveResult alone, with no
        // pause or resume of the home screen.
        shadowOf(home).receiveResult(create.intent, Activity.RESULT_OK, createProjectThroughTheForm(create.intent, "Herb spiral", "Thyme on top"));
        assertTitles(list, "Herb spiral");
    }

    @Test
    public void aProjectWithoutANameShowsTheServersErrors() throws Exception {
        SessionActivity home = Grower.register().openHome();
        ProjectListFragment list = projectList(home, 0);
        assertTitles(list);
        tap(list.getView().findViewById(R.id.create_project_button));
        CreateProjectActivity screen = Robolectric.buildActivity(CreateProjectActivity.class,
                startedForResult(home, CreateProjectActivity.class).intent).setup().get();
        ((EditText) screen.findViewById(R.id.description_edit_text)).setText("No name yet");
        // Add is pressed with only a description. The server refuses the blank name, and the
        // dialog shows its errors in the {field:message} form while the form stays open.
        shadowOf(screen).clickMenuItem(R.id.add_project);

        assertEquals("{name:can't be blank}", dialogMessage(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void openingAnotherGrowersProjectShowsItsNameOwnerAndPages() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        int theirs = other.createProject("Pumpkin patch", true);
        me.call("POST", "project_following/" + theirs, null);

        SessionActivity home = me.openHome();
        // openRow returns only once the detail's pager fragment has a view, so the title, owner
        // and tabs can be read at once without waiting.
        ProjectDetailsActivity detail = openRow(home, projectList(home, 1), "Pumpkin patch").get();
        View pager = pagerOf(detail).getView();
        assertEquals("Pumpkin patch", text(pager, R.id.text_view_project_detail_title));
        assertEquals(other.username, text(pager, R.id.text_view_project_detail_username));
        // The public toggle is hidden because this project belongs to the other grower.
        assertEquals(View.GONE, pager.findViewById(R.id.toggle_button_project_public).getVisibility());
        TabLayout tabs = pager.findViewById(R.id.tab_layout_project_detail);
        // Plants must sit at tab index 0 and Updates at index 1, because updatesPage selects index
        // 1 to reach the updates.
        assertEquals("Plants", tabs.getTabAt(0).getText().toString());
        assertEquals("Updates", tabs.getTabAt(1).getText().toString());
    }

    @Test
    public void aProjectTurnedBeforeItLoadedIsStillShown() throws Exception {
        Grower me = Grower.register();
        me.createProject("Rotated bed", false);
        SessionActivity home = me.openHome();
        ProjectListFragment list = projectList(home, 0);
        assertTitles(list, "Rotated bed");
        // Row 0 is the only project in the list.
        tap(((RecyclerView) list.getView().findViewById(R.id.recycler_view_projects)).getChildAt(0));
        // the device turns before the project's answer is in (visible() would run the main looper)
        ActivityController<ProjectDetailsActivity> detail = Robolectric.buildActivity(ProjectDetailsActivity.class,
                startedForResult(home, ProjectDetailsActivity.class).intent).create().start().postCreate(null).resume().recreate();
        // After recreate the first activity is gone, so the condition calls detail.get() afresh
        // each time to reach the new instance and its pager.
        StandIn.idleMainLooperUntil(() -> pagerOf(detail.get()) != null && pagerOf(detail.get()).getView() != null, 20_000);
        assertEquals("Rotated bed", text(pagerOf(detail.get()).getView(), R.id.text_view_project_detail_title));
    }

    @Test
    public void anEditFromTheDetailMenuIsSavedAndShown() throws Exception {
        Grower me = Grower.register();
        // The id is kept so that the project can be read back from the server after the edit.
        int id = me.createProject("Herbs", false);
        SessionActivity home = me.openHome();
        ProjectListFragment list = projectList(home, 0);
        ActivityController<ProjectDetailsActivity> opened = openRow(home, list, "Herbs");
        ProjectDetailsActivity detail = opened.get();

        // Edit opens the same CreateProjectActivity used for creating, this time started for a
        // result from the detail screen.
        shadowOf(detail).clickMenuItem(R.id.edit);
        ShadowActivity.IntentForResult edit = startedForResult(detail, CreateProjectActivity.class);
        CreateProjectActivity screen = Robolectric.buildActivity(CreateProjectActivity.class, edit.intent).setup().get();
        // The form opens filled with the project's current values.
        assertEquals("Herbs", ((EditText) screen.findViewById(R.id.name_edit_text)).getText().toString());
        ((EditText) screen.findViewById(R.id.name_edit_text)).setText("Kitchen herbs");
        shadowOf(screen).clickMenuItem(R.id.save_project);
        // Saving waits on the server, and the screen finishes only after the answer arrives, so
        // the looper runs until isFinishing turns true.
        StandIn.idleMainLooperUntil(screen::isFinishing, 20_000);
        // The edit screen's own result code and intent are handed to the detail, the way the
        // system would pass them on.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        assertEquals("Kitchen herbs", text(pagerOf(detail).getView(), R.id.text_view_project_detail_title));
        assertEquals("Kitchen herbs", project(me, id).get("name").getAsString());
        // The detail's result then goes back to the list, which must show the new name without a
        // fresh load by the test.
        backToList(home, detail);
        assertTitles(list, "Kitchen herbs");
    }

    @Test
    public void anEditSavedWithoutPickingALocationKeepsTheProjectsLocation() throws Exception {
        Grower me = Grower.register();
        // createProject as used here takes no location, so the project body is posted as raw JSON,
        // and the new id is read from project.id in the answer.
        int id = me.call("POST", "projects", "{\"project\":{\"name\":\"Orchard\",\"description\":\"Apples\",\"public\":false,"
                + "\"location_name\":\"Portland, OR\",\"latitude\":45.5,\"longitude\":-122.5}}")
                .getAsJsonObject().getAsJsonObject("project").get("id").getAsInt();
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 0), "Orchard").get();

        shadowOf(detail).clickMenuItem(R.id.edit);
        CreateProjectActivity screen = Robolectric.buildActivity(CreateProjectActivity.class,
                startedForResult(detail, CreateProjectActivity.class).intent).setup().get();
        ((EditText) screen.findViewById(R.id.description_edit_text)).setText("Apples and pears");
        // Only the description changed; no location was picked in the form.
        shadowOf(screen).clickMenuItem(R.id.save_project);
        StandIn.idleMainLooperUntil(screen::isFinishing, 20_000);

        JsonObject stored = project(me, id);
        assertEquals("Apples and pears", stored.get("description").getAsString());
        assertEquals("Portland, OR", stored.get("location_name").getAsString());
        // A delta of 0 demands exact equality, so 45.5 must come back as 45.5 and not as a rounded
        // or default value.
        assertEquals(45.5, stored.get("latitude").getAsDouble(), 0);
        assertEquals(-122.5, stored.get("longitude").getAsDouble(), 0);
    }

    @Test
    public void aDeleteFromTheDetailMenuRemovesTheProject() throws Exception {
        Grower me = Grower.register();
        int id = me.createProject("Old bed", false);
        // A second project makes sure the list after the delete is not empty, so it must show
        // exactly "New bed".
        me.createProject("New bed", false);
        SessionActivity home = me.openHome();
        ProjectListFragment list = projectList(home, 0);
        ProjectDetailsActivity detail = openRow(home, list, "Old bed").get();

        // No confirmation dialog is tapped here. The detail finishes once the server has answered
        // the delete.
        shadowOf(detail).clickMenuItem(R.id.delete);
        StandIn.idleMainLooperUntil(detail::isFinishing, 20_000);
        backToList(home, detail);
        assertTitles(list, "New bed");
        // For a project that is gone, the server answers with an object that holds a "message" key
        // instead of a project.
        assertTrue(me.call("GET", "projects/" + id, null).getAsJsonObject().has("message"));
    }

    @Test
    public void aDeleteFromTheEditScreenClosesTheDetailAndRemovesTheProject() throws Exception {
        Grower me = Grower.register();
        me.createProject("Bean tower", false);
        SessionActivity home = me.openHome();
        ProjectListFragment list = projectList(home, 0);
        ProjectDetailsActivity detail = openRow(home, list, "Bean tower").get();
        shadowOf(detail).clickMenuItem(R.id.edit);
        ShadowActivity.IntentForResult edit = startedForResult(detail, CreateProjectActivity.class);
        CreateProjectActivity screen = Robolectric.buildActivity(CreateProjectActivity.class, edit.intent).setup().get();

        // Opened for an existing project, the edit form shows its delete button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_project).getVisibility());
        tap(screen.findViewById(R.id.delete_project));
        // The positive button of the confirmation dialog confirms the delete.
        tap(((AlertDialog) dialogOf(screen)).getButton(AlertDialog.BUTTON_POSITIVE));
        StandIn.idleMainLooperUntil(screen::isFinishing, 20_000);
        shadowOf(detail).receiveResult(edit.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The detail must finish by itself when it receives the edit screen's result. backToList
        // then skips the Back press and only forwards the detail's result.
        assertTrue(detail.isFinishing());
        backToList(home, detail);
        assertTitles(list);
    }

    @Test
    public void aFailedDeleteShowsTheServersErrors() throws Exception {
        Grower me = Grower.register();
        int id = me.createProject("Gone already", false);
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 0), "Gone already").get();
        // The project now no longer exists on the server when the detail sends its delete.
        me.call("DELETE", "projects/" + id, null); // deleted from another device meanwhile

        // The delete fails, so the detail shows the server's errors and stays open.
        shadowOf(detail).clickMenuItem(R.id.delete);
        assertEquals("{project:not found}", dialogMessage(detail));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void thePublicToggleIsRefusedWithoutAPhotoAndAnUpdate() throws Exception {
        Grower me = Grower.register();
        int id = me.createProject("Young orchard", false);
        // The project gets an update but no photo, so only half of what going public needs is in
        // place.
        me.call("POST", "updates/" + id, "{\"update\":{\"text\":\"Planted\"}}");
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 0), "Young orchard").get();

        // tap asserts that the toggle is shown; the owner sees it.
        tap(pagerOf(detail).getView().findViewById(R.id.toggle_button_project_public));
        assertEquals(detail.getString(R.string.project_make_public_warning), dialogMessage(detail));
        // After the warning the toggle is turned back to unchecked, and the server still holds the
        // project as private.
        assertFalse(((android.widget.ToggleButton) pagerOf(detail).getView().findViewById(R.id.toggle_button_project_public)).isChecked());
        assertFalse(project(me, id).get("public").getAsBoolean());
    }

    @Test
    public void turningPrivateIsRefusedOnceTheUpdatesAreDeletedAndTheToggleStaysPublic() throws Exception {
        Grower me = Grower.register();
        int id = me.createProject("Bare bed", true);
        // The update's id is read from the POST answer so that the update can be deleted. This
        // leaves a public project with no updates.
        int update = me.call("POST", "updates/" + id, "{\"update\":{\"text\":\"Dug\"}}").getAsJsonObject().getAsJsonObject("update").get("id").getAsInt();
        me.call("DELETE", "updates/" + update, null);
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 0), "Bare bed").get();
        ToggleButton toggle = pagerOf(detail).getView().findViewById(R.id.toggle_button_project_public);
        assertTrue(toggle.isChecked());

        // Tapping to turn the project private brings up the same warning string, and both the
        // toggle and the server keep the project public.
        tap(toggle);
        assertEquals(detail.getString(R.string.project_make_public_warning), dialogMessage(detail));
        assertTrue(toggle.isChecked());
        assertTrue(project(me, id).get("public").getAsBoolean());
    }

    @Test
    public void followAndUnfollowFromTheCardAndTheDetailMenu() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        int theirs = other.createProject("Orchard", true);
        me.call("POST", "project_following/" + theirs, null);
        SessionActivity home = me.openHome();
        ProjectListFragment list = projectList(home, 1);
        assertTitles(list, "Orchard");
        // Row 0 is the only followed project.
        View card = row(list, 0);

        // On a followed project's card the "following" view is shown, and tapping it unfollows.
        tap(card.findViewById(R.id.linear_layout_project_following));
        waitFor(() -> following(me, theirs), false);
        // The card swaps to its "follow" view only after the server answers. tap asserts that the
        // view is shown, so the looper must run until that view is visible.
        StandIn.idleMainLooperUntil(() -> card.findViewById(R.id.linear_layout_project_follow).getVisibility() == View.VISIBLE, 20_000);
        tap(card.findViewById(R.id.linear_layout_project_follow));
        waitFor(() -> following(me, theirs), true);

        // The same follow state is then switched twice more from the detail screen's menu.
        ProjectDetailsActivity detail = openRow(home, list, "Orchard").get();
        shadowOf(detail).clickMenuItem(R.id.unfollow);
        waitFor(() -> following(me, theirs), false);
        shadowOf(detail).clickMenuItem(R.id.follow);
        waitFor(() -> following(me, theirs), true);
    }

    @Test
    public void sharingAProjectWithoutAMainImageSharesItsLink() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        int theirs = other.createProject("Fern corner", true);
        me.call("POST", "project_following/" + theirs, null);
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 1), "Fern corner").get();
        // The permission is granted before sharing, so the app holds it when the share runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(detail).clickMenuItem(R.id.share);
        // StandIn.chooser() gives the chooser intent, and the email intent sits inside it under
        // EXTRA_INTENT.
        Intent email = StandIn.chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no main image, the text is the share_project string, a space, and the project's
        // public link built from its id.
        assertEquals(detail.getString(R.string.share_project) + " https://profiles.gallator.com/project/" + theirs,
                email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharingAProjectFromItsCardSharesItsMainImage() throws Exception {
        Grower me = Grower.register();
        int id = me.createProject("Sunflowers", true);
        // The photo is posted into the project, so the project has an image to share.
        postPhoto(me, id);
        SessionActivity home = me.openHome();
        View card = row(projectList(home, 0), 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tap(card.findViewById(R.id.linear_layout_project_card_share));
        Intent email = StandIn.chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_project_owner) + " https://profiles.gallator.com/project/" + id,
                email.getStringExtra(Intent.EXTRA_TEXT));
        // EXTRA_STREAM must point at a real file with content. File.length() returns 0 for a
        // missing file, so a missing file fails this check just as an empty one does.
        assertTrue(new File(((android.net.Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void updatesShowMentionsCommentsAndProfileLinks() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        int theirs = other.createProject("Hedge", true);
        me.call("POST", "project_following/" + theirs, null);
        // The update text carries a mention in the {{@name:id}} form. The card must show it as
        // "@name".
        int update = other.call("POST", "updates/" + theirs, "{\"update\":{\"text\":\"Thanks {{@" + me.username + ":" + me.id + "}} for the cuttings\"}}")
                .getAsJsonObject().getAsJsonObject("update").get("id").getAsInt();
        // Three comments let the test check the collapsed card: it shows two comments and the
        // label "See all 3 comments".
        for (String text : Arrays.asList("Looks good", "Growing fast", "Nice")) {
            me.call("POST", "updates/" + update + "/comments", "{\"comment\":{\"text\":\"" + text + "\"}}");
        }
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 1), "Hedge").get();

        View page = updatesPage(detail).getView();
        // A follower sees neither of the two update tools.
        assertEquals(View.GONE, page.findViewById(R.id.linear_layout_project_update_tool).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.linear_layout_tool_project_update).getVisibility());
        View card = row(page.findViewById(R.id.recycler_view_project_updates), 0);
        TextView content = card.findViewById(R.id.text_view_project_update_content);
        assertEquals("Thanks @" + me.username + " for the cuttings", content.getText().toString());
        assertEquals("See all 3 comments", text(card, R.id.text_view_project_update_show_all));
        RecyclerView comments = card.findViewById(R.id.recycler_view_project_update_comment);
        assertEquals(2, comments.getAdapter().getItemCount());
        // Tapping the label expands the list to all three comments and changes the label to "See
        // less".
        tap(card.findViewById(R.id.text_view_project_update_show_all));
        assertEquals("See less", text(card, R.id.text_view_project_update_show_all));
        assertEquals(3, comments.getAdapter().getItemCount());

        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // The click above, on the first ClickableSpan (the mention), must start GenericActivity
        // with the mentioned grower's id as "userId" in its fragment bundle.
        Intent profile = StandIn.nextStartedActivity(GenericActivity.class);
        assertEquals(me.id, profile.getBundleExtra(GenericActivity.ARG_FRAGMENT_BUNDLE).getInt("userId"));
    }

    @Test
    public void theOwnerPostsAnUpdateWithAMentionAndAPhoto() throws Exception {
        Grower me = Grower.register();
        Grower friend = Grower.register();
        int id = me.createProject("Peppers", false);
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 0), "Peppers").get();
        ProjectUpdatesFragment updates = updatesPage(detail);
        View page = updates.getView();
        // The owner sees the first tool but not the second.
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_project_update_tool).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.linear_layout_tool_project_update).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Adding a photo starts AddPhotoActivity for a result. The intent asserted next is the
        // same one the result is later matched against.
        tap(page.findViewById(R.id.image_view_project_update_add_photo));
        ShadowActivity.IntentForResult addPhoto = startedForResult(detail, AddPhotoActivity.class);
        // The request code travels as an extra on the intent, with 0 as the fallback when the
        // extra is missing.
        assertEquals(7, addPhoto.intent.getIntExtra("request_code", 0));
        // AddPhotoActivity hands back the path of the photo it took
        shadowOf(detail).receiveResult(addPhoto.intent, Activity.RESULT_OK, new Intent().putExtra("photo_path", photoFile().getPath()));

        EditText editor = page.findViewById(R.id.edit_text_project_update);
        // The editor gets focus before typing, so the typed text goes through the field as if the
        // user had entered it.
        editor.requestFocus();
        // all of the name but its last digit: another grower's name may share a shorter start
        editor.append("Ask @" + friend.username.substring(0, friend.username.length() - 1));
        RecyclerView suggestions = page.findViewById(R.id.recycler_view_project_update_suggestion);
        // Suggestions come from the server, so the looper runs until the first suggestion is
        // exactly the friend's name. For example, for "grower42" the text typed ends in
        // "@grower4".
        StandIn.idleMainLooperUntil(() -> suggestions.getChildCount() > 0 && text(suggestions, R.id.text_view_user_mention).equals(friend.username), 20_000);
        // Picking the suggestion completes the name in the editor before the rest of the text is
        // added.
        tap(row(suggestions, 0));
        editor.append(" about seeds");
        tap(page.findViewById(R.id.image_view_project_update_submit));

        // The updates array stays empty until the post is stored. The supplier returns null until
        // then, so waitFor keeps the looper running.
        JsonObject posted = waitFor(() -> {
            JsonArray all = project(me, id).getAsJsonArray("updates");
            return all.size() == 0 ? null : all.get(0).getAsJsonObject();
        });
        // The server must store the mention as {{@name:id}} with the friend's id. trim() lets
        // spaces at either end pass.
        assertEquals("Ask {{@" + friend.username + ":" + friend.id + "}} about seeds", posted.get("text").getAsString().trim());
        byte[] photo = StandIn.bytes(posted.get("original_image").getAsString());
        // 0x89 followed by 'P' opens every PNG file, so these two bytes show the stored image is a
        // PNG.
        assertEquals((byte) 0x89, photo[0]);
        assertEquals('P', photo[1]);
        View card = row(page.findViewById(R.id.recycler_view_project_updates), 0);
        TextView content = card.findViewById(R.id.text_view_project_update_content);
        assertEquals("Ask @" + friend.username + " about seeds", content.getText().toString());
        assertTrue(shown(content));
        // the mention reads on the colour behind it
        int mention = ((Spanned) content.getText()).getSpans(0, content.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        // The contrast between the mention colour and the card's background must be at least 4.5
        // to 1. The cast requires the background to be a ColorDrawable.
        assertTrue(ColorUtils.calculateContrast(mention, ((ColorDrawable) content.getBackground()).getColor()) >= 4.5);
    }

    @Test
    public void theOwnerRemovesAnUpdate() throws Exception {
        Grower me = Grower.register();
        int id = me.createProject("Compost", false);
        me.call("POST", "updates/" + id, "{\"update\":{\"text\":\"Turned the heap\"}}");
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 0), "Compost").get();
        View page = updatesPage(detail).getView();

        // The option icon sits on the first update card.
        tap(row(page.findViewById(R.id.recycler_view_project_updates), 0).findViewById(R.id.image_view_project_update_option));
        AlertDialog options = (AlertDialog) dialogOf(detail);
        // Item 0 of the options list is clicked with a null view. performItemClick passes that
        // null on to the list's listener.
        options.getListView().performItemClick(null, 0, 0);
        idle();
        // The confirmation is a second dialog on the same screen, so the search waits until the
        // newest dialog found is not the options dialog. dialogOf throws a checked Exception,
        // which a Supplier cannot throw, so it is wrapped in an AssertionError.
        AlertDialog confirm = (AlertDialog) waitFor(() -> {
            try {
                Dialog d = dialogOf(detail);
                return d != options ? d : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));

        waitFor(() -> project(me, id).getAsJsonArray("updates").size(), 0);
        // Once the server holds no updates, the page must switch to its empty state.
        StandIn.idleMainLooperUntil(() -> page.findViewById(R.id.relative_layout_project_update_empty_state).getVisibility() == View.VISIBLE, 20_000);
    }

    @Test
    public void aFollowerCommentsOnAnUpdate() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        int theirs = other.createProject("Rockery", true);
        me.call("POST", "project_following/" + theirs, null);
        other.call("POST", "updates/" + theirs, "{\"update\":{\"text\":\"New stones\"}}");
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 1), "Rockery").get();
        View page = updatesPage(detail).getView();

        View card = row(page.findViewById(R.id.recycler_view_project_updates), 0);
        // Tapping "comment" on the card opens the page's comment tool.
        tap(card.findViewById(R.id.text_view_project_update_comment));
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_project_comment_tool).getVisibility());
        ((EditText) page.findViewById(R.id.edit_text_project_update_comment)).append("Lovely moss");
        // The comment is typed into the page's own field, which is not part of the card.
        tap(page.findViewById(R.id.image_view_project_update_comment_submit));

        // The comment count is read from the server's first update.
        waitFor(() -> project(me, theirs).getAsJsonArray("updates").get(0).getAsJsonObject()
                .getAsJsonArray("comments").size(), 1);
        // the app may take the answer after the stand-in has stored the comment: its card is then bound anew
        RecyclerView updates = page.findViewById(R.id.recycler_view_project_updates);
        StandIn.idleMainLooperUntil(() -> !updates.isAnimating() && updates.getChildCount() == 1 && ((RecyclerView) updates.getChildAt(0)
                .findViewById(R.id.recycler_view_project_update_comment)).getChildCount() == 1, 20_000);
        RecyclerView comments = updates.getChildAt(0).findViewById(R.id.recycler_view_project_update_comment);
        assertTrue(shown(comments));
        // startsWith allows the text view to show more after the comment's words.
        assertTrue(text(comments, R.id.text_view_project_comment_text).startsWith("Lovely moss"));
    }

    @Test
    public void aCommentIsSentAfterItsCardWasScrolledAwayAndBack() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        int theirs = other.createProject("Long border", true);
        me.call("POST", "project_following/" + theirs, null);
        // Eight updates make the list long enough to scroll the first card out of view.
        for (int week = 1; week <= 8; week++) other.call("POST", "updates/" + theirs, "{\"update\":{\"text\":\"Week " + week + "\"}}");
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 1), "Long border").get();
        View page = updatesPage(detail).getView();
        RecyclerView updates = page.findViewById(R.id.recycler_view_project_updates);

        tap(row(updates, 0).findViewById(R.id.text_view_project_update_comment));
        // After scrolling 20_000 pixels down, findViewHolderForAdapterPosition(0) returns null
        // once card 0 has left the laid-out range. Scrolling back binds it again, and the comment
        // started before the scroll must still be sent.
        updates.scrollBy(0, 20_000);
        StandIn.await(() -> updates.findViewHolderForAdapterPosition(0) == null);
        updates.scrollBy(0, -20_000);
        StandIn.await(() -> updates.findViewHolderForAdapterPosition(0) != null);
        ((EditText) page.findViewById(R.id.edit_text_project_update_comment)).append("Neat edging");
        // The submit happens after the card was rebound.
        tap(page.findViewById(R.id.image_view_project_update_comment_submit));

        waitFor(() -> project(me, theirs).getAsJsonArray("updates").get(0).getAsJsonObject()
                .getAsJsonArray("comments").size(), 1);
    }

    @Test
    public void thePlantsTabListsTheProjectsCardsAndTheOwnersCardMenuMakesTheCoverRemovesAndDeletes() throws Exception {
        Grower me = Grower.register();
        int id = me.createProject("Window box", false);
        // Two photos go into the project. The third, posted with no project ids, is there to prove
        // the tab lists only project cards.
        int older = postPhoto(me, id);
        int newer = postPhoto(me, id);
        postPhoto(me); // not in the project
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 0), "Window box").get();
        ListView cards = plantsList(detail, 2);
        // The newest card comes first.
        assertEquals(newer, ((com.gallator.growit.model.PlantCard) cards.getItemAtPosition(0)).getId());
        // card() builds card 1's view straight from the adapter, so its options menu can be read
        // even if the card lies off screen.
        android.view.Menu options = ((androidx.appcompat.widget.Toolbar) card(cards, 1).findViewById(R.id.more_options)).getMenu();
        assertTrue(options.findItem(R.id.make_cover_photo).isVisible());
        assertTrue(options.findItem(R.id.remove_from_project).isVisible());
        // The owner's card menu offers cover and remove, but not report.
        assertFalse(options.findItem(R.id.report).isVisible());

        cardMenu(cards, 1, R.id.make_cover_photo);
        // The older photo's original image URL is read from the server, so the project's main
        // image can be compared with it.
        String olderImage = me.call("GET", "photos/" + older, null).getAsJsonObject().getAsJsonObject("photo").get("original_image_url").getAsString();
        waitFor(() -> project(me, id).get("main_image_url").getAsString(), olderImage);

        // Removing card 0, the newer photo, drops the adapter's count at once, without waiting for
        // the server; the server's media_count follows later.
        cardMenu(cards, 0, R.id.remove_from_project);
        assertEquals(1, cards.getAdapter().getCount());
        waitFor(() -> project(me, id).get("media_count").getAsInt(), 1);

        // The last card is deleted through a confirmation dialog. The list then empties and the
        // project holds no media.
        cardMenu(cards, 0, R.id.delete);
        tap(((AlertDialog) dialogOf(detail)).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> cards.getAdapter().getCount(), 0);
        assertEquals(0, project(me, id).get("media_count").getAsInt());
    }

    @Test
    public void theCardMenuOnThePlantsTabSharesAndReportsTheCard() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        int theirs = other.createProject("Meadow", true);
        int photo = postPhoto(other, theirs);
        me.call("POST", "project_following/" + theirs, null);
        SessionActivity home = me.openHome();
        ProjectDetailsActivity detail = openRow(home, projectList(home, 1), "Meadow").get();
        // The list must hold exactly the other grower's one card.
        ListView cards = plantsList(detail, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        cardMenu(cards, 0, R.id.share);
        Intent email = StandIn.chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text must end with the photo's public link built from its id.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://profiles.gallator.com/photos/" + photo));
        assertTrue(new File(((android.net.Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        cardMenu(cards, 0, R.id.report);
        // Report on another grower's card opens a fragment with the tag "Plant card report".
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("Plant card report"));
    }

    @Test
    public void thePublicToggleMakesAProjectWithAPhotoAndAnUpdatePublic() throws Exception {
        Grower me = Grower.register();
        int id = me.createProject("Front yard", false);
        postPhoto(me, id);
        me.call("POST", "updates/" + id, "{\"update\":{\"text\":\"Mulched\"}}");
        SessionActivity home = me.openHome();
        ProjectListFragment list = projectList(home, 0);
        ProjectDetailsActivity detail = openRow(home, list, "Front yard").get();

        // With a photo and an update in place, the toggle now turns the project public.
        tap(pagerOf(detail).getView().findViewById(R.id.toggle_button_project_public));
        // the pager's own progress view (its pages hold views with the same id)
        View progress = ReflectionHelpers.getField(pagerOf(detail), "mProgressBar");
        // The progress view goes back to GONE once the server has answered the toggle.
        waitFor(progress::getVisibility, View.GONE);
        assertTrue(project(me, id).get("public").getAsBoolean());
        detail.onBackPressed();
        // Back sets the result, and the project decoded from the result intent must be public too.
        assertTrue(ProjectDetailsActivity.currentProject(shadowOf(detail).getResultIntent()).isPublic());
    }

    @Test
    public void thePickerAddsAndRemovesACardFromProjects() throws Exception {
        Grower me = Grower.register();
        int first = me.createProject("First bed", false);
        int second = me.createProject("Second bed", false);
        // The photo starts in the first project only.
        int photo = postPhoto(me, first);
        SessionActivity home = me.openHome();
        ProjectsPickerActivity picker = openPicker(home, "First bed");
        ListView projects = picker.findViewById(R.id.project_list);
        // The picker lists the newest project first.
        waitFor(() -> projectNames(projects), Arrays.asList("Second bed", "First bed"));

        // Clicking row 0, "Second bed", adds the card to it.
        projects.performItemClick(projects.getChildAt(0), 0, 0);
        // The card must then be in both projects, in id order as cardProjects builds it.
        waitFor(() -> cardProjects(me, photo), Arrays.asList(first, second));
        // The row's count label changes to "1" only after the server answers.
        StandIn.idleMainLooperUntil(() -> text(projects.getChildAt(0), R.id.project_plant_count_textview).equals("1"), 20_000);
        // Clicking row 1, "First bed", takes the card out of it, so only the second project
        // remains.
        projects.performItemClick(projects.getChildAt(1), 1, 1);
        waitFor(() -> cardProjects(me, photo), Collections.singletonList(second));
        StandIn.idleMainLooperUntil(() -> text(projects.getChildAt(1), R.id.project_plant_count_textview).equals("0"), 20_000);

        // added meanwhile from elsewhere: the picker still offers to add it
        me.call("POST", "project_media/" + first, "{\"project_media\":{\"media_id\":" + photo + ",\"media_type\":\"Photo\"}}");
        // The picker still shows "First bed" as not holding the card, so clicking it tries to add
        // the card again, and the refusal arrives as a dialog titled "Photo Already in Project!".
        projects.performItemClick(projects.getChildAt(1), 1, 1);
        // The title is read from appcompat's alertTitle view.
        assertEquals("Photo Already in Project!", ((TextView) dialogOf(picker).findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void aProjectCreatedFromThePickersFooterIsOffered() throws Exception {
        Grower me = Grower.register();
        int first = me.createProject("Greenhouse", false);
        postPhoto(me, first);
        SessionActivity home = me.openHome();
        ProjectsPickerActivity picker = openPicker(home, "Greenhouse");
        ListView projects = picker.findViewById(R.id.project_list);
        waitFor(() -> projectNames(projects), Collections.singletonList("Greenhouse"));

        // The footer is the list's last laid-out child.
        View footer = projects.getChildAt(projects.getChildCount() - 1);
        tap(footer);
        ShadowActivity.IntentForResult create = startedForResult(picker, CreateProjectActivity.class);
        // The form's result is handed to the picker, which must then list the new project after
        // "Greenhouse".
        shadowOf(picker).receiveResult(create.intent, Activity.RESULT_OK, createProjectThroughTheForm(create.intent, "Cold frame", "For seedlings"));
        waitFor(() -> projectNames(projects), Arrays.asList("Greenhouse", "Cold frame"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Posts a photo as a client of the stand-in (one plant, not yet identified), in these projects; returns its id. */
    private static int postPhoto(Grower owner, Integer... projectIds) throws Exception {
        // Arrays.toString gives a JSON array of the ids, for example "[3, 4]", or "[]" when no ids
        // are given, which posts the photo into no project.
        return owner.call("POST", "photos", "{\"photo\":{\"original_image\":\"" + Grower.PNG + "\",\"plants_attributes\":[{\"variety\":\"\"}]},"
                + "\"project_ids\":" + Arrays.toString(projectIds) + "}").getAsJsonObject().getAsJsonObject("photo").get("id").getAsInt();
    }

    /** The projects the card is in, as the stand-in has it (the card keeps them). */
    private static List<Integer> cardProjects(Grower grower, int photo) {
        List<Integer> ids = new ArrayList<>();
        try {
            // The answer lists projects, each marked with whether it holds the media.
            JsonArray projects = grower.call("GET", "projects_contain_media?media_id=" + photo + "&media_type=Photo", null).getAsJsonObject().getAsJsonArray("projects");
            // The loop runs from last to first, so an answer listing projects [second, first]
            // yields [first, second]. Only projects with media_already_added set are kept.
            for (int i = projects.size() - 1; i >= 0; i--) {
                JsonObject p = projects.get(i).getAsJsonObject();
                if (p.get("media_already_added").getAsBoolean()) ids.add(p.get("id").getAsInt());
            }
        } catch (Exception e) {
            // Checked exceptions are turned into AssertionError, so this helper can be called
            // inside Supplier lambdas.
            throw new AssertionError(e);
        }
        return ids;
    }

    /** The Plants tab's list of an open project, once it shows this many cards. */
    private static ListView plantsList(ProjectDetailsActivity detail, int count) throws Exception {
        ProjectDetailPagerFragment pager = pagerOf(detail);
        // The Plants page is the pager child that is a ProjectDetailsFragment. find fails the test
        // if the pager has none.
        ListView cards = find(pager.getChildFragmentManager().getFragments(), com.gallator.growit.fragments.ProjectDetailsFragment.class)
                .getView().findViewById(R.id.project_plant_list);
        // The looper runs until the adapter exists and reports exactly count cards. With too many
        // cards the wait times out just as with too few.
        StandIn.idleMainLooperUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == count, 20_000);
        return cards;
    }

    /** Card i as the list shows it (it may lie below the screen's edge). */
    private static View card(ListView cards, int i) {
        // Passing null as the view to reuse makes the adapter build a fresh view for position i,
        // whether or not that position is on screen.
        return cards.getAdapter().getView(i, null, cards);
    }

    /** Picks an item of the options menu of card i. */
    private static void cardMenu(ListView cards, int i, int item) {
        androidx.appcompat.widget.Toolbar options = card(cards, i).findViewById(R.id.more_options);
        // The menu action runs without the popup being opened. idle then lets any follow-up posted
        // to the looper run.
        options.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Opens the project, taps its first card and picks "Add to project" on the card's screen. */
    private static ProjectsPickerActivity openPicker(SessionActivity home, String project) throws Exception {
        // Only page 0, my own projects, is searched.
        ProjectDetailsActivity detail = openRow(home, projectList(home, 0), project).get();
        // The project must hold exactly one card, which is then opened.
        ListView cards = plantsList(detail, 1);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        PlantDetailActivity card = Robolectric.buildActivity(PlantDetailActivity.class, StandIn.nextStartedActivity(PlantDetailActivity.class)).setup().get();
        idle();
        // The picker is started from the card's screen by its menu item, then built from the
        // intent it was started with.
        shadowOf(card).clickMenuItem(R.id.add_to_project);
        return Robolectric.buildActivity(ProjectsPickerActivity.class, StandIn.nextStartedActivity(ProjectsPickerActivity.class)).setup().get();
    }

    /**
     * Rows without a project_name_textview, such as the footer, are skipped, so the names list
     * holds projects only.
     */
    private static List<String> projectNames(ListView projects) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < projects.getChildCount(); i++) {
            TextView name = projects.getChildAt(i).findViewById(R.id.project_name_textview);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** Fills CreateProjectActivity's form, taps Add and returns the result it finishes with. */
    private static Intent createProjectThroughTheForm(Intent create, String name, String description) throws Exception {
        // The create screen is built from the intent the caller started, so its result belongs to
        // that request.
        CreateProjectActivity screen = Robolectric.buildActivity(CreateProjectActivity.class, create).setup().get();
        ((EditText) screen.findViewById(R.id.name_edit_text)).setText(name);
        ((EditText) screen.findViewById(R.id.description_edit_text)).setText(description);
        shadowOf(screen).clickMenuItem(R.id.add_project);
        StandIn.idleMainLooperUntil(screen::isFinishing, 20_000);
        // A failed create never reaches this line as a timeout passes; a screen that finishes
        // without RESULT_OK fails here.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** The project as the stand-in has it for this grower. */
    private static JsonObject project(Grower grower, int id) {
        try {
            // The server's answer wraps the project under "project". A missing project gives a
            // null here, since that answer only holds a message.
            return grower.call("GET", "projects/" + id, null).getAsJsonObject().getAsJsonObject("project");
        } catch (Exception e) {
            // The checked exception is wrapped, so that Supplier lambdas can call this helper.
            throw new AssertionError(e);
        }
    }

    /**
     * Reads is_following from my view of the project, so it reflects this grower's follow state.
     */
    private static boolean following(Grower grower, int id) {
        return project(grower, id).get("is_following").getAsBoolean();
    }

    /** The list on page 0 (my projects) or 1 (followed) of the Projects tab. */
    private static ProjectListFragment projectList(SessionActivity home, int page) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 is selected and the looper runs, so the Projects pager fragment exists before the
        // lookup.
        idle();
        // find fails the test if the home screen has no ProjectHomePagerFragment.
        ProjectHomePagerFragment pager = find(home.getSupportFragmentManager().getFragments(), ProjectHomePagerFragment.class);
        ((ViewPager) pager.getView().findViewById(R.id.view_pager_project_home)).setCurrentItem(page);
        idle();
        // The page is looked up by the tag formed from "android:switcher:", the pager's view id
        // and the page index, for example the id followed by ":1" for page 1. A null comes back if
        // no fragment has that tag.
        return (ProjectListFragment) pager.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_project_home + ":" + page);
    }

    /** Waits until the list shows these titles, in this order. */
    private static void assertTitles(ProjectListFragment list, String... expected) throws Exception {
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view_projects);
        View progress = list.getView().findViewById(R.id.progressbar_holder);
        // The progress holder must hide first, so an empty list is not mistaken for one that has
        // not loaded yet.
        StandIn.idleMainLooperUntil(() -> progress.getVisibility() != View.VISIBLE, 20_000);
        if (expected.length == 0) {
            View empty = list.getView().findViewById(R.id.relative_layout_project_list_empty_state);
            // With no titles expected, the empty-state view must become visible.
            waitFor(empty::getVisibility, View.VISIBLE);
            return;
        }
        // Only laid-out rows are read, so the expected titles must all fit on screen, in the same
        // order.
        waitFor(() -> {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < rows.getChildCount(); i++) titles.add(text(rows.getChildAt(i), R.id.text_view_project_card_title));
            return titles;
        }, Arrays.asList(expected));
    }

    /** Taps the list's row with this title and opens the project as the row's intent asks. */
    private static ActivityController<ProjectDetailsActivity> openRow(SessionActivity home, ProjectListFragment list, String title) throws Exception {
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view_projects);
        // The looper runs until a row with this exact title is laid out, and that row is returned.
        View row = waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (text(rows.getChildAt(i), R.id.text_view_project_card_title).equals(title)) return rows.getChildAt(i);
            }
            return null;
        });
        tap(row);
        ShadowActivity.IntentForResult open = startedForResult(home, ProjectDetailsActivity.class);
        // setup() runs the whole start of the detail's life cycle, including visible(), which runs
        // the main looper.
        ActivityController<ProjectDetailsActivity> detail = Robolectric.buildActivity(ProjectDetailsActivity.class, open.intent).setup();
        StandIn.idleMainLooperUntil(() -> pagerOf(detail.get()) != null && pagerOf(detail.get()).getView() != null, 20_000);
        // The intent is recorded so that backToList can match the detail's result to this request.
        opened.put(detail.get(), open.intent);
        return detail;
    }

    /**
     * Keyed by the activity itself. Entries are added by openRow and read by backToList, and the
     * map is static, so it is shared by all tests in the class.
     */
    private static final java.util.Map<Activity, Intent> opened = new java.util.HashMap<>();

    /** Leaves the detail with Back (unless it finished itself) and hands its result to the list. */
    private static void backToList(SessionActivity home, ProjectDetailsActivity detail) {
        // A detail that deleted its project already finished itself, so Back is only pressed while
        // it is still open.
        if (!detail.isFinishing()) detail.onBackPressed();
        // receiveResult is given the intent recorded by openRow. A detail not opened through
        // openRow has no entry, and a null intent would be passed.
        shadowOf(home).receiveResult(opened.get(detail), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    /** The next activity this one started for a result that is of this class (permission requests are skipped). */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> type) throws Exception {
        return waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // Each call takes the next entry off the activity's queue, and entries of other
            // classes, such as permission requests, are dropped for good. If none matches yet,
            // null makes waitFor run the looper and look again.
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) return next;
            }
            return null;
        });
    }

    /** The screen goes to the background (another one opens over it), as the system does it. */
    private static void pause(Activity screen) {
        // The non-public performPause is called by reflection, so the activity goes through its
        // pause callbacks while Robolectric's controller is not used.
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performPause");
    }

    /** The screen comes back to the foreground. */
    private static void resume(Activity screen) {
        // performResume is found by its argument types (boolean, String). If the platform's
        // signature differs, the reflective call fails. The idle afterwards lets the work posted
        // on resume run.
        ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
        idle();
    }

    /**
     * The detail's pager is the fragment in R.id.content_main. This returns null until that
     * fragment has been added.
     */
    private static ProjectDetailPagerFragment pagerOf(FragmentActivity detail) {
        return (ProjectDetailPagerFragment) detail.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The Updates tab of an open project, selected. */
    private static ProjectUpdatesFragment updatesPage(ProjectDetailsActivity detail) {
        ProjectDetailPagerFragment pager = pagerOf(detail);
        ((TabLayout) pager.getView().findViewById(R.id.tab_layout_project_detail)).getTabAt(1).select();
        // Tab 1 is Updates. The looper runs so its page exists before find looks for it.
        idle();
        return find(pager.getChildFragmentManager().getFragments(), ProjectUpdatesFragment.class);
    }

    /** Row i of a RecyclerView, once it is laid out. */
    private static View row(RecyclerView rows, int i) throws Exception {
        // The looper runs until at least i + 1 rows are laid out, for example two rows for i = 1.
        StandIn.idleMainLooperUntil(() -> rows.getChildCount() > i, 20_000);
        return rows.getChildAt(i);
    }

    /**
     * Goes through the list's project RecyclerView and waits in the same way.
     */
    private static View row(ProjectListFragment list, int i) throws Exception {
        return row((RecyclerView) list.getView().findViewById(R.id.recycler_view_projects), i);
    }

    /**
     * The cast fails if the id is not a TextView, and the text is read from the first view with
     * that id below the parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A PNG file, as the camera screen leaves one. */
    private static File photoFile() throws Exception {
        // The file is a temporary file on disk, so its path can be passed in the "photo_path"
        // extra.
        File file = File.createTempFile("update", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A 40 by 30 bitmap filled with one opaque colour is compressed as a PNG, so the upload
        // check later finds the PNG's first bytes.
        bitmap.eraseColor(0xff3a7d2c);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The message of the newest dialog the screen shows (the home screen's notice is not one of them). */
    private static String dialogMessage(Activity screen) throws Exception {
        // The message is read from android.R.id.message, so the dialog must show its message in
        // that standard view.
        return ((TextView) dialogOf(screen).findViewById(android.R.id.message)).getText().toString();
    }

    /** The newest dialog shown on this screen, once there is one. */
    private static Dialog dialogOf(Activity screen) throws Exception {
        return waitFor(() -> {
            // ShadowDialog keeps every dialog shown so far. The copy is reversed so the newest is
            // checked first.
            List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
            Collections.reverse(shown);
            for (Dialog dialog : shown) {
                android.content.Context c = dialog.getContext();
                while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
                // The context is unwrapped through ContextWrapper layers until an Activity is
                // reached, so a dialog built on a themed wrapper of the screen still counts.
                // Dialogs that are already dismissed are passed over.
                if (c == screen && dialog.isShowing()) return dialog;
            }
            return null;
        });
    }

    /** Runs the main looper until the value equals what is expected (then asserts it). */
    private static <T> void waitFor(Supplier<T> value, T expected) throws Exception {
        // expected must not be null, since expected.equals is called on it.
        try {
            StandIn.idleMainLooperUntil(() -> expected.equals(value.get()), 20_000);
        } catch (AssertionError timedOut) {
            // When the wait times out, assertEquals reads the value once more. The test fails with
            // both values shown, or passes if the value arrived at the last moment.
            assertEquals(expected, value.get());
        }
    }

    /** Runs the main looper until the value is not null; returns it. */
    private static <T> T waitFor(Supplier<T> value) throws Exception {
        // The one-element array lets the lambda keep the last value it read, so the caller gets
        // exactly the value that ended the wait.
        Object[] found = new Object[1];
        StandIn.idleMainLooperUntil(() -> (found[0] = value.get()) != null, 20_000);
        @SuppressWarnings("unchecked") T t = (T) found[0];
        assertNotNull(t);
        return t;
    }

    /** A user sees the view: it and its parents are visible, and it is laid out with a height. */
    private static boolean shown(View view) {
        // isShown needs the view and all its parents to be visible and attached. The height check
        // also rules out views that are not yet laid out or have collapsed to zero height.
        return view.isShown() && view.getHeight() > 0;
    }

    /** A tap on a view the user sees; the main looper then runs, as it would between two taps of a user. */
    private static void tap(View view) {
        // A view the user could not see fails the test instead of being clicked.
        assertTrue(shown(view));
        view.performClick();
        idle();
    }

    /**
     * Runs every task due on the main looper now, without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the type. If none is found it fails the test, naming the
     * fragments it searched.
     */
    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName() + " in " + fragments);
    }
}
