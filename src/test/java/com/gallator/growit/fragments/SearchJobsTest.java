/*
 * Robolectric tests of the search screen that seed the server directly with growers, cards,
 * questions, projects and shops, then drive the app from the home's search button through the
 * tabs, the featured lists and the result screens. searchTab is the central helper: it focuses the
 * field, selects a tab, waits for that page to be registered, types a term and returns the row
 * texts once the adapter holds the expected count. Terms carry a nanoTime tag, so one test's data
 * never matches another test's search. Activities a tap starts are built by hand from the intent
 * taken with StandIn.nextStartedActivity or getNextStartedActivityForResult, and results are
 * passed back with receiveResult. Server state such as follows, followers and tracked searches is
 * checked through further calls.
 */
package com.gallator.growit.fragments;

import static com.gallator.growit.testing.Device.dialogMessage;
import static com.gallator.growit.testing.Device.text;
import static com.gallator.growit.testing.Device.waitForText;
import static com.gallator.growit.testing.Device.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.gallator.growit.LocationPreferences;
import com.gallator.growit.R;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.HelpIDActivity;
import com.gallator.growit.activities.LocationActivity;
import com.gallator.growit.activities.PlantDetailActivity;
import com.gallator.growit.activities.PlantTypeSearchResultActivity;
import com.gallator.growit.activities.ProjectDetailsActivity;
import com.gallator.growit.activities.SessionActivity;
import com.gallator.growit.activities.login.LoginOrRegisterActivity;
import com.gallator.growit.adapters.SearchPagerAdapter;
import com.gallator.growit.model.GFeaturedSearch;
import com.gallator.growit.model.GSRUser;
import com.gallator.growit.qa.QuestionDetailActivity;
import com.gallator.growit.model.Location;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.search.GSRBusiness;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.testing.StandIn;
import com.gallator.growit.utility.SessionManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The search jobs: from SessionActivity's search button through SearchPagerFragment, its seven
 * tabs, the featured lists and the results' screens, to what the stand-in stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /** Tab positions of SearchPagerAdapter. */
    private static final int PLANTS = 0, PEOPLE = 1, PROJECTS = 2, QUESTIONS = 3, COMMENTS = 4, HASHTAGS = 5, SHOPS = 6;

    /**
     * Built with no providers, unlike the invite tests' rule.
     */
    @Rule
    public final Device device = new Device();

    @Test
    public void eachTabSearchesAsYouTypeAndASubmittedSearchIsTracked() throws Exception {
        // One tag is shared by every kind of item below, so each tab's search finds exactly the
        // one item of its kind.
        String tag = "f" + System.nanoTime();
        Grower me = Grower.register();
        // A card with a new plant name and a comment holding the hashtag "#fern" plus the tag; it
        // feeds the plants, comments and hashtags tabs.
        postCard(me, "Fern" + tag, "Unfurling today #fern" + tag, null, null);
        signUp("fern" + tag, null);
        // A business name makes this sign-up a garden shop, found by the shops tab.
        signUp("shop" + System.nanoTime(), "Fern" + tag + " Nursery");
        ask(me, "Why are my fern" + tag + " fronds brown?");
        me.createProject("Fern" + tag + " bed", true);

        GenericActivity search = openSearch(me.openHome());
        // Each tab is expected to list exactly one row for the term.
        assertEquals(Arrays.asList("Fern" + tag), searchTab(search, PLANTS, "fern" + tag, 1));
        assertEquals(Arrays.asList("fern" + tag), searchTab(search, PEOPLE, "fern" + tag, 1));
        assertEquals(Arrays.asList("Fern" + tag + " bed"), searchTab(search, PROJECTS, "fern" + tag, 1));
        assertEquals(Arrays.asList("Why are my fern" + tag + " fronds brown?"), searchTab(search, QUESTIONS, "fern" + tag, 1));
        // The comments tab is searched with the bare tag, which occurs inside "#fern" plus the
        // tag.
        assertEquals(Arrays.asList("Unfurling today #fern" + tag), searchTab(search, COMMENTS, tag, 1));
        // The hashtags tab matches a prefix: with tag "f1234567890", substring(0, 8) is
        // "f1234567", so the term "fernf1234567" is only the start of the hashtag.
        assertEquals(Arrays.asList("Unfurling today #fern" + tag), searchTab(search, HASHTAGS, "fern" + tag.substring(0, 8), 1));
        assertEquals(Arrays.asList("Fern" + tag + " Nursery"), searchTab(search, SHOPS, "fern" + tag, 1));

        // submitting (the keyboard's search key) tracks the search of the tab shown
        ((SearchView) search.findViewById(R.id.searchText)).setQuery("fern" + tag, true);
        // the stand-in lists the grower's tracked searches, oldest first, in its answer to another one
        StandIn.idleMainLooperUntil(() -> tracked(me).startsWith("[{\"kind\":\"shop\",\"term\":\"fern" + tag + "\"},{\"kind\":\"plantname\""), 20_000);
    }

    @Test
    public void peopleArePagedByStartAndLimit() throws Exception {
        String tag = "p" + System.nanoTime();
        Grower me = Grower.register();
        // 100 + i gives suffixes u100 to u120, all three digits, so name order and creation order
        // agree; with 0 to 20, "u10" would sort before "u2".
        for (int i = 0; i < 21; i++) signUp(tag + "u" + (100 + i), null);

        GenericActivity search = openSearch(me.openHome());
        // the first page of 20, then the next one once the list's end is shown
        List<String> rows = searchTab(search, PEOPLE, tag, 21);
        // Row 20 is the 21st, which only arrives with the second page.
        assertEquals(tag + "u100", rows.get(0));
        assertEquals(tag + "u120", rows.get(20));
    }

    @Test
    public void followsAndUnfollowsAUserFromTheResults() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        GenericActivity search = openSearch(me.openHome());
        // Searching by the other grower's unique username leaves them as the only row.
        searchTab(search, PEOPLE, other.username, 1);
        ListView list = list(search);

        // Tapping the row's follow action follows; the adapter's GSRUser flag shows the app's view
        // and followers() shows the server's.
        list.getChildAt(0).findViewById(R.id.follow_action).performClick();
        waitUntil(search, () -> ((GSRUser) list.getAdapter().getItem(0)).isFollowing());
        assertEquals(Arrays.asList(me.username), other.followers());
        list.getChildAt(0).findViewById(R.id.follow_action).performClick();
        waitUntil(search, () -> !((GSRUser) list.getAdapter().getItem(0)).isFollowing());
        assertEquals(Collections.emptyList(), other.followers());
    }

    @Test
    public void followsAShopFromTheResultsAndShowsTheServersMessageWhenUnfollowingFails() throws Exception {
        Grower me = Grower.register();
        String name = "Shop" + System.nanoTime();
        // A shop whose username is the lower-cased name, returning its user id for the profile
        // call below.
        int shop = signUp(name.toLowerCase(), name);
        GenericActivity search = openSearch(me.openHome());
        searchTab(search, SHOPS, name, 1);
        ListView list = list(search);

        list.getChildAt(0).findViewById(R.id.follow_action).performClick();
        waitUntil(search, () -> ((GSRBusiness) list.getAdapter().getItem(0)).isFollowing());
        // The shop's follower_count on the server confirms the follow was stored.
        assertEquals(1, me.call("GET", "profile/" + shop, null).getAsJsonObject().getAsJsonObject("user")
                .get("follower_count").getAsInt());

        // The session ends on the server (signed out elsewhere) before the unfollow.
        StandIn.http("POST", Grower.API + "users/sign_out", SessionManager.getAuthToken(), null);
        // This tap would unfollow, but the server has ended the session, so it answers with the
        // sign-in message shown in a dialog.
        list.getChildAt(0).findViewById(R.id.follow_action).performClick();
        waitUntil(search, () -> "You need to sign in or sign up before continuing.".equals(dialogMessage()));
        // After the failure, the row still shows the shop as followed.
        assertTrue(((GSRBusiness) list.getAdapter().getItem(0)).isFollowing());
    }

    @Test
    public void aQueryTypedWithACapitalIsMarkedInTheRows() throws Exception {
        // The term starts with a capital, e.g. "Clover123"; the plant name stored is the same
        // string.
        String type = "Clover" + System.nanoTime();
        Grower me = Grower.register();
        postCard(me, type, null, null, null);
        GenericActivity search = openSearch(me.openHome());
        searchTab(search, PLANTS, type, 1);

        CharSequence row = ((TextView) list(search).getChildAt(0).findViewById(R.id.searchText)).getText();
        assertTrue(row instanceof Spanned);
        ForegroundColorSpan[] marks = ((Spanned) row).getSpans(0, row.length(), ForegroundColorSpan.class);
        // One colored span covering the whole term: for "Clover123", end minus start is 9.
        assertEquals(1, marks.length);
        assertEquals(type.length(), ((Spanned) row).getSpanEnd(marks[0]) - ((Spanned) row).getSpanStart(marks[0]));
    }

    @Test
    public void aPlantTypeOpensItsFeedWhichEndsInTheClosedDownNotice() throws Exception {
        String type = "Moss" + System.nanoTime();
        Grower me = Grower.register();
        postCard(me, type, null, null, null);
        GenericActivity search = openSearch(me.openHome());
        searchTab(search, PLANTS, type, 1);

        // The first row is the plant type, which opens PlantTypeSearchResultActivity.
        list(search).performItemClick(list(search).getChildAt(0), 0, 0);
        Intent intent = StandIn.nextStartedActivity(search);
        assertEquals(PlantTypeSearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity loads its feed, whose end is the closed-down notice waitForNotice
        // looks for.
        Robolectric.buildActivity(PlantTypeSearchResultActivity.class, intent).setup();
        waitForNotice();
    }

    @Test
    public void aUserOrAShopOpensItsProfile() throws Exception {
        Grower me = Grower.register();
        Grower other = Grower.register();
        String name = "Shop" + System.nanoTime();
        // Shop usernames are lower case here, and the profile screen must show this form.
        String shopUsername = name.toLowerCase();
        signUp(shopUsername, name);
        GenericActivity search = openSearch(me.openHome());

        searchTab(search, PEOPLE, other.username, 1);
        // Clicking a person's row starts a GenericActivity with that profile, built by hand to
        // check the username shown.
        list(search).performItemClick(list(search).getChildAt(0), 0, 0);
        GenericActivity profile = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(search)).setup().get();
        waitForText(profile, R.id.profile_detail_username, other.username);

        searchTab(search, SHOPS, name, 1);
        list(search).performItemClick(list(search).getChildAt(0), 0, 0);
        profile = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(search)).setup().get();
        waitForText(profile, R.id.profile_detail_username, shopUsername);
    }

    @Test
    public void aCommentOpensItsPlant() throws Exception {
        String tag = "c" + System.nanoTime();
        Grower me = Grower.register();
        Grower other = Grower.register();
        // The card belongs to the other grower, so the detail screen must show their username, not
        // the searcher's.
        int card = postCard(other, null, "Watered the " + tag, null, null);
        GenericActivity search = openSearch(me.openHome());
        searchTab(search, COMMENTS, tag, 1);

        // A comment row opens the plant detail of the card it was made on.
        list(search).performItemClick(list(search).getChildAt(0), 0, 0);
        Intent intent = StandIn.nextStartedActivity(search);
        assertEquals(PlantDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(PlantDetailActivity.class, intent).setup().get();
        waitForText(detail, R.id.user, other.username);
    }

    @Test
    public void aProjectOpensItsScreenAndTheListTakesItsFollowBack() throws Exception {
        String name = "Orchard " + System.nanoTime();
        Grower me = Grower.register();
        int id = Grower.register().createProject(name, true);
        GenericActivity search = openSearch(me.openHome());
        searchTab(search, PROJECTS, name, 1);

        list(search).performItemClick(list(search).getChildAt(0), 0, 0);
        // Project rows are started for a result, so the search list can take back a follow made on
        // the detail screen.
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        ProjectDetailsActivity detail = Robolectric.buildActivity(ProjectDetailsActivity.class, asked.intent).setup().get();
        waitForText(detail, R.id.text_view_project_detail_title, name);
        shadowOf(detail).clickMenuItem(R.id.follow);
        // The menu is invalidated on each poll so its items are rebuilt from the current follow
        // state; the unfollow item shows once the follow is stored.
        waitUntil(detail, () -> {
            detail.invalidateOptionsMenu();
            return shadowOf(detail).getOptionsMenu().findItem(R.id.unfollow).isVisible();
        });
        // Confirms on the server that the follow from the menu was stored.
        assertTrue(following(me, id));

        // Going back sets the detail's result, which receiveResult hands to the search screen as
        // the platform would.
        detail.onBackPressed();
        shadowOf(search).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The row's following layout shows once the search screen has applied the returned result.
        waitUntil(search, () -> list(search).getChildAt(0).findViewById(R.id.linear_layout_project_following).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCommentOnAProjectUpdateOpensTheProjectAtItsUpdates() throws Exception {
        String tag = "u" + System.nanoTime();
        Grower me = Grower.register();
        Grower owner = Grower.register();
        int project = owner.createProject("Rockery " + tag, true);
        // An update posted to the project, and a comment on that update carrying the tag.
        int update = owner.call("POST", "updates/" + project, "{\"update\":{\"text\":\"New stones\"}}").getAsJsonObject()
                .getAsJsonObject("update").get("id").getAsInt();
        owner.call("POST", "updates/" + update + "/comments", "{\"comment\":{\"text\":\"Moss by " + tag + "\"}}");
        GenericActivity search = openSearch(me.openHome());
        searchTab(search, COMMENTS, tag, 1);

        list(search).performItemClick(list(search).getChildAt(0), 0, 0);
        Intent intent = shadowOf(search).getNextStartedActivityForResult().intent;
        // A comment on a project update opens the project, not a plant, again started for a
        // result.
        ProjectDetailsActivity detail = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
        waitForText(detail, R.id.text_view_project_detail_title, "Rockery " + tag);
        // Page 1 of the project pager is where the screen opens for an update's comment.
        waitUntil(detail, () -> ((ViewPager) detail.findViewById(R.id.view_pager_project_detail)).getCurrentItem() == 1);
    }

    @Test
    public void trendingProjectsListTheMostFollowedFirst() throws Exception {
        String tag = "t" + System.nanoTime();
        Grower me = Grower.register();
        Grower owner = Grower.register();
        int most = owner.createProject("Most followed " + tag, true);
        int fewer = owner.createProject("Fewer followers " + tag, true);
        // Four other growers follow the first project and one follows the second, so the counts
        // are 4 and 1.
        for (int i = 0; i < 4; i++) Grower.register().call("POST", "project_following/" + most, null);
        me.call("POST", "project_following/" + fewer, null);

        GenericActivity featured = openFeatured(openSearch(me.openHome()), R.id.button_projects);
        ListView list = featured.findViewById(R.id.searchList);
        // Waits for the second project, then reads every row through the adapter, so both
        // positions are compared even off screen.
        waitUntil(featured, () -> rows(list, R.id.text_view_project_card_title).contains("Fewer followers " + tag));
        List<String> rows = rows(list, R.id.text_view_project_card_title);
        assertTrue(rows.contains("Most followed " + tag));
        // The more-followed project must come first.
        assertTrue(rows.indexOf("Most followed " + tag) < rows.indexOf("Fewer followers " + tag));
        assertEquals("Trending Projects", text(featured, R.id.text_view_base_toolbar_title));
    }

    @Test
    public void aQuestionOpensItsScreenAndTheListTakesItsFollowBack() throws Exception {
        String text = "Aphids on the q" + System.nanoTime() + "?";
        Grower me = Grower.register();
        ask(Grower.register(), text);
        GenericActivity search = openSearch(me.openHome());
        searchTab(search, QUESTIONS, text, 1);
        View card = list(search).getChildAt(0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.linear_layout_question_follow).getVisibility());

        list(search).performItemClick(card, 0, 0);
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, asked.intent).setup().get();
        waitForText(detail, R.id.text_view_question_detail_description, text);
        Toolbar options = detail.findViewById(R.id.questions_more_options);
        options.getMenu().performIdentifierAction(R.id.follow, 0);
        waitUntil(detail, () -> options.getMenu().findItem(R.id.unfollow).isVisible());

        detail.onBackPressed();
        shadowOf(search).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitUntil(search, () -> list(search).getChildAt(0).findViewById(R.id.linear_layout_question_following).getVisibility() == View.VISIBLE);
    }

    @Test
    public void popularQuestionsListTheMostAnsweredFirst() throws Exception {
        String tag = "q" + System.nanoTime();
        Grower me = Grower.register();
        Grower asker = Grower.register();
        // Three answers on the first question and one on the second.
        int most = ask(asker, "Most answered " + tag);
        int fewer = ask(asker, "Fewer answers " + tag);
        for (String answer : new String[]{"Prune", "Water", "Feed"}) {
            me.call("POST", "questions/" + most + "/answers", "{\"answer\":{\"text\":\"" + answer + "\"}}");
        }
        me.call("POST", "questions/" + fewer + "/answers", "{\"answer\":{\"text\":\"Wait\"}}");

        GenericActivity featured = openFeatured(openSearch(me.openHome()), R.id.button_popular_questions);
        ListView list = featured.findViewById(R.id.searchList);
        waitUntil(featured, () -> rows(list, R.id.text_view_question_content).contains("Fewer answers " + tag));
        List<String> rows = rows(list, R.id.text_view_question_content);
        assertTrue(rows.contains("Most answered " + tag));
        // The more-answered question must come first.
        assertTrue(rows.indexOf("Most answered " + tag) < rows.indexOf("Fewer answers " + tag));
        assertEquals("Popular Questions", text(featured, R.id.text_view_base_toolbar_title));
    }

    @Test
    public void happeningHashtagsListTheNewestHashtaggedComments() throws Exception {
        String tag = "h" + System.nanoTime();
        Grower me = Grower.register();
        // A comment without a hashtag is posted first; the hashtagged one after it must be the
        // list's first row.
        postCard(me, null, "Just a comment " + tag, null, null);
        postCard(me, null, "Tomatoes! #happening" + tag, null, null);
        SessionActivity home = me.openHome();

        GenericActivity featured = openFeatured(openSearch(home), R.id.button_hashtags);
        ListView list = featured.findViewById(R.id.searchList);
        waitUntil(featured, () -> list.getChildCount() > 0);
        assertEquals("Tomatoes! #happening" + tag, rowText(list, 0));
        assertEquals("Happenin' Hashtags", text(featured, R.id.text_view_base_toolbar_title));
    }

    @Test
    public void searchOpensWithTheFeaturedHashtagCachedAtTheHomeStartWhichListsItsComments() throws Exception {
        String tag = "featured" + System.nanoTime();
        Grower me = Grower.register();
        postCard(me, null, "Spring #" + tag, null, null);
        postCard(me, null, "Autumn #" + tag + " #other", null, null);
        SessionActivity home = me.openHome();
        // The home caches the featured hashtag on start; polled until GFeaturedSearch holds this
        // test's "#" plus tag, with 20_000 as the limit.
        StandIn.idleMainLooperUntil(() -> GFeaturedSearch.getFeaturedHashtag() != null
                && GFeaturedSearch.getFeaturedHashtag().getFeaturedSearchValue().equals("#" + tag), 20_000);

        GenericActivity search = openSearch(home);
        // The search screen labels its button with that cached value on a second line.
        assertEquals("Featured Hashtag\n#" + tag, text(search, R.id.button_featured_hashtag));
        GenericActivity featured = openFeatured(search, R.id.button_featured_hashtag);
        assertEquals("#" + tag, text(featured, R.id.text_view_base_toolbar_title));
        ListView list = featured.findViewById(R.id.searchList);
        // Both comments carry the hashtag, so exactly two rows; the later post, "Autumn", comes
        // first.
        waitUntil(featured, () -> list.getChildCount() == 2);
        assertEquals("Autumn #" + tag + " #other", rowText(list, 0));
        assertEquals("Spring #" + tag, rowText(list, 1));
    }

    @Test
    public void helpIdListsTheCardsThatNeedIdentification() throws Exception {
        // A card without a plant name, which the Help ID list is expected to show first.
        int unknown = postCard(Grower.register(), null, null, null, null);
        GenericActivity search = openSearch(Grower.register().openHome());
        search.findViewById(R.id.button_identify).performClick();
        HelpIDActivity helpId = Robolectric.buildActivity(HelpIDActivity.class, StandIn.nextStartedActivity(search)).setup().get();
        // The list is the PlantFragment in content_main; its first item must be the new card.
        PlantFragment list = (PlantFragment) helpId.getSupportFragmentManager().findFragmentById(R.id.content_main);
        waitUntil(helpId, () -> !list.getFeedItems().isEmpty());
        assertEquals(unknown, ((PlantCard) list.getFeedItems().get(0)).getId());
        assertEquals("Help Me Identify", text(helpId, R.id.text_view_base_toolbar_title));
    }

    @Test
    public void staffPicksEndInTheClosedDownNotice() throws Exception {
        SessionActivity home = Grower.register().openHome();
        GenericActivity search = openSearch(home);
        // The staff picks button starts a GenericActivity, whose feed ends in the closed-down
        // notice.
        search.findViewById(R.id.button_staff).performClick();
        Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(search)).setup();
        waitForNotice();
    }

    @Test
    public void theShopsNearbyLinkListsTheShopsAroundTheChosenPlaceAndOpensOne() throws Exception {
        Grower me = Grower.register();
        String name = "Nearby" + System.nanoTime();
        // The near shop is placed a few miles from the location chosen below; the far one is
        // across the country.
        int near = signUp(name.toLowerCase(), name + " Garden", 39.79, -104.94);
        signUp(name.toLowerCase() + "far", name + " Far", 42.36, -71.06);
        me.openHome();
        // (the other tests' shops are elsewhere)
        LocationPreferences.setPreferredDefaultLocation(new Location("Denver, Colorado, United States", 39.74f, -104.99f, 25f, null, null));

        // the launcher brings the link's "url" to the home, which opens the list
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("url", "https://profiles.gallator.com/shops/nearby");
        // The launcher receives the link in its "url" extra and starts the home, which in turn
        // starts the nearby list.
        LoginOrRegisterActivity launcher = Robolectric.buildActivity(LoginOrRegisterActivity.class, launch).setup().get();
        SessionActivity home = Robolectric.buildActivity(SessionActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        GenericActivity nearby = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(home)).setup().get();
        ListView list = nearby.findViewById(R.id.searchList);
        waitUntil(nearby, () -> list.getChildCount() > 0);
        // Only the near shop is listed, so the far one is outside the range searched.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(name + " Garden", rowText(list, 0));
        // Distance label for the shop from the chosen place, to one decimal with "mi".
        assertEquals("4.4 mi", ((TextView) list.getChildAt(0).findViewById(R.id.distanceText)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Bundle profile = StandIn.nextStartedActivity(nearby).getBundleExtra(GenericActivity.ARG_FRAGMENT_BUNDLE);
        // The shop's profile opens with its user id in the fragment bundle.
        assertEquals(near, profile.getInt("userId"));
    }

    @Test
    public void theLocationLabelOpensTheLocationScreenAndTheResultsFollowThePlaceChosen() throws Exception {
        Grower me = Grower.register();
        String name = "Located" + System.nanoTime();
        signUp(name.toLowerCase() + "a", name + " Austin", 30.30, -97.70);
        signUp(name.toLowerCase() + "b", name + " Boston", 42.36, -71.06);
        SessionActivity home = me.openHome();
        home.findViewById(R.id.search_button).performClick();
        // The controller is kept so the search screen can be paused and resumed around the
        // location screen.
        ActivityController<GenericActivity> controller = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(home)).setup();
        GenericActivity search = controller.get();
        // Before a place is chosen, both shops are listed, in this order.
        assertEquals(Arrays.asList(name + " Austin", name + " Boston"), searchTab(search, SHOPS, name, 2));
        assertEquals("Everywhere", text(search, R.id.location_textview));

        search.findViewById(R.id.location_textview).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        // Paused and stopped as the platform would while the location screen is in front.
        controller.pause().stop();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, asked.intent).setup().get();
        // Device.typePlace enters Austin with its coordinates; the done button then sets the
        // result.
        Device.typePlace(location, "Austin", "Texas", 30.25, -97.75);
        location.findViewById(R.id.location_done_button).performClick();
        shadowOf(search).receiveResult(asked.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        // The search screen gets the result and comes back through restart, start and resume.
        controller.restart().start().resume();

        // The label shows the 25-mile radius around the place chosen.
        assertEquals("Viewing: 25mi of Austin, Texas, United States", text(search, R.id.location_textview));
        // Waits until both the adapter and the laid-out list hold just the Austin shop.
        waitUntil(search, () -> list(search).getAdapter().getCount() == 1 && list(search).getChildCount() == 1);
        assertEquals(name + " Austin", rowText(list(search), 0));
        assertEquals("4.6 mi", ((TextView) list(search).getChildAt(0).findViewById(R.id.distanceText)).getText().toString());
    }

    // ---------------------------------------------------------------------------------------------

    /** Taps the home's search button and opens the screen it starts. */
    private static GenericActivity openSearch(SessionActivity home) throws Exception {
        // The search button starts a GenericActivity, built here through setup from the home's
        // started intent.
        home.findViewById(R.id.search_button).performClick();
        return Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(home)).setup().get();
    }

    /** Taps one of the search screen's featured buttons and opens the list it starts. */
    private static GenericActivity openFeatured(GenericActivity search, int button) throws Exception {
        // Each featured button starts its own list screen, built the same way.
        search.findViewById(button).performClick();
        return Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(search)).setup().get();
    }

    /** Focuses the search field (which shows the tabs), picks the tab, types the term; the rows' texts once there are {@code count}. */
    private static List<String> searchTab(GenericActivity search, int tab, String term, int count) throws InterruptedException {
        // Focusing the field shows the tabs, and the pager's current page must be registered
        // before a tab is selected.
        SearchView field = search.findViewById(R.id.searchText);
        field.requestFocus();
        waitUntil(search, () -> currentPage(search) != null);
        ((TabLayout) search.findViewById(R.id.search_tab_layout)).getTabAt(tab).select();
        // Waits until the pager has moved to the tab and its page fragment exists.
        waitUntil(search, () -> ((ViewPager) search.findViewById(R.id.view_pager)).getCurrentItem() == tab && currentPage(search) != null);
        // false sets the text without submitting, so searching as you type runs but no search is
        // tracked.
        field.setQuery(term, false);
        // Waits for the adapter to hold exactly count rows and at least one laid out; a larger
        // result never matches, so the wait fails.
        waitUntil(search, () -> list(search).getAdapter().getCount() == count && list(search).getChildCount() > 0);
        // Questions and projects show their text in card layouts; the other tabs use searchText.
        return rows(list(search), tab == QUESTIONS ? R.id.text_view_question_content
                : tab == PROJECTS ? R.id.text_view_project_card_title : R.id.searchText);
    }

    private static SearchPageFragment currentPage(GenericActivity search) {
        ViewPager pager = search.findViewById(R.id.view_pager);
        // Null until the adapter has created the page at the current position, which is why
        // callers wait on it.
        return (SearchPageFragment) ((SearchPagerAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
    }

    /** The result list of the tab shown. */
    private static ListView list(GenericActivity search) {
        return currentPage(search).getView().findViewById(R.id.searchList);
    }

    /** The text each row of the list shows in this view (the rows below the screen's edge too). */
    private static List<String> rows(ListView list, int text) {
        // Each row is built from the adapter with no view to reuse, so rows off screen are read
        // too; a list without an adapter gives an empty list.
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(text)).getText().toString());
        }
        return rows;
    }

    private static String rowText(ListView list, int position) {
        // Reads a laid-out child, so the position must be on screen, and the row must use
        // searchText.
        return ((TextView) list.getChildAt(position).findViewById(R.id.searchText)).getText().toString();
    }

    /**
     * Posts a photo card as a client (the Cards area's POST photos): with a new plant name, a comment and a place
     * where given; returns its id.
     */
    private static int postCard(Grower grower, String plantName, String comment, Double latitude, Double longitude) throws Exception {
        JsonObject photo = new JsonObject();
        photo.addProperty("original_image", Grower.PNG);
        // One empty plant entry; with no new_plant_name the card has no plant name, as the Help ID
        // test needs.
        photo.add("plants_attributes", com.google.gson.JsonParser.parseString("[{}]"));
        // A place is added only when latitude is given, and then longitude is expected too.
        if (latitude != null) {
            photo.addProperty("latitude", latitude);
            photo.addProperty("longitude", longitude);
        }
        JsonObject body = new JsonObject();
        body.add("photo", photo);
        if (plantName != null) body.add("new_plant_name", object("common_name", plantName));
        if (comment != null) body.add("comment", object("text", comment));
        return grower.call("POST", "photos", body.toString()).getAsJsonObject().getAsJsonObject("photo").get("id").getAsInt();
    }

    /** Whether the grower follows the project, as the stand-in keeps it. */
    private static boolean following(Grower grower, int project) {
        try {
            // Read from the project's is_following field, which answers for the calling grower.
            return grower.call("GET", "projects/" + project, null).getAsJsonObject().getAsJsonObject("project")
                    .get("is_following").getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The grower's tracked searches, as the stand-in lists them when it keeps one more ("probe"). */
    private static String tracked(Grower grower) {
        try {
            // Each call stores one more "probe" search, so repeated polls add entries at the end
            // of the list; the caller checks only its start.
            return grower.call("POST", "data_tracking/search", "{\"plantname\":\"probe\"}").getAsJsonObject().get("searches").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Asks a question as a client of the stand-in (the Questions area's POST questions); returns its id. */
    private static int ask(Grower grower, String description) throws Exception {
        // The category is always Pests; the description is the text searches and lists show.
        JsonObject question = object("description", description);
        question.addProperty("category", "Pests");
        JsonObject body = new JsonObject();
        body.add("question", question);
        return grower.call("POST", "questions", body.toString()).getAsJsonObject().getAsJsonObject("question").get("id").getAsInt();
    }

    /** Signs up a user of that name as a client; with a business name, a garden shop. Returns its id. */
    private static int signUp(String username, String businessName) throws Exception {
        // Signs up with no place.
        return signUp(username, businessName, null, null);
    }

    /** As above, with the user's place (the profile's latitude and longitude). */
    private static int signUp(String username, String businessName, Double latitude, Double longitude) throws Exception {
        JsonObject user = object("username", username);
        if (latitude != null) {
            // Coordinates are sent as strings.
            user.addProperty("latitude", String.valueOf(latitude));
            user.addProperty("longitude", String.valueOf(longitude));
        }
        // The e-mail is built from the username, so usernames must be unique per sign-up.
        user.addProperty("email", username + "@mail.example");
        user.addProperty("password", Grower.PASSWORD);
        if (businessName != null) {
            // A business name makes the user a garden shop with that business.
            user.addProperty("user_type", "garden_shop_user");
            user.add("business", object("name", businessName));
        }
        JsonObject body = new JsonObject();
        body.add("user", user);
        // Sent without an auth token, as a new client; the id comes from the response's user
        // object.
        return StandIn.http("POST", Grower.API + "users", null, body.toString()).getAsJsonObject()
                .getAsJsonObject("user").get("id").getAsInt();
    }

    /**
     * A one-property JSON object, used to build the request bodies above.
     */
    private static JsonObject object(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** Waits for the first commit's 2020-10-30 notice (NearbyFragment.load), which stays in force. */
    private static void waitForNotice() throws InterruptedException {
        // Polls with a limit of 20_000 until a shown dialog's message contains the closed-down
        // text.
        StandIn.idleMainLooperUntil(() -> dialogMessage() != null
                && dialogMessage().contains("has closed down as of October 30, 2020"), 20_000);
    }
}
