/*
 * Robolectric tests that drive the app's invite and share flows against the server reached through
 * Grower and StandIn, checking both what the app starts on the device and what the server then
 * records. Each test registers fresh growers, opens the home screen and appends a card to its feed
 * with appendToHomeFeed; from there it taps through to the tutorial, the invite pager or a share
 * chooser. AddressBook is registered under the contacts authority before every test, so the
 * contacts tab reads whatever the test added to its static list. The intent helpers are meant to
 * run in order: started drains earlier starts, taps and waits for the new intent, chosen unwraps a
 * chooser, and pick fires the chooser's result sender. GroWard counts are read back from the
 * profile's achievements through groWard.
 */
package com.gallator.growit.fragments;

import static com.gallator.growit.testing.Device.dialogMessage;
import static com.gallator.growit.testing.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.internal.FacebookInitProvider;
import com.gallator.growit.R;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.activities.SessionActivity;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.contacts.Contact;
import com.gallator.growit.serializers.FeedItemsDeserializer;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.Grower;
import com.gallator.growit.testing.StandIn;
import com.gallator.growit.utility.SessionManager;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Invites and sharing: the home feed's ambassador card (behind the 2020-10-30 notice, so appended to
 * the hosted feed), its tutorial and the invite pager's tabs; sharing a card, a project and a
 * question, with the GroWards the stand-in counts for it.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteAndShareJobsTest {
    /**
     * Endpoint the tests post invitations to directly, outside the app, to see whether the server
     * has already stored one for an address.
     */
    private static final String INVITATIONS = "https://profiles.plantapp.example/api/v18/ambassador_invitations";

    /**
     * Robolectric's application, shared by the helpers for permission grants, started intents and
     * package manager entries.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final Device device = new Device(FacebookInitProvider.class, FirebaseInitProvider.class);

    /**
     * The contacts list is static, so it outlives each test and must be emptied here before a test
     * adds its own rows. setupContentProvider then creates the provider and registers it under
     * ContactsContract.AUTHORITY, which routes the app's contact queries to AddressBook.query.
     */
    @Before
    public void startAddressBook() {
        AddressBook.contacts.clear();
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void theAmbassadorTutorialOpensTheInvitePagerWhichRefreshesTheInviteTextAndLink() throws Exception {
        // The grower is registered on the server first, and only then is the home screen opened
        // with its session.
        Grower me = Grower.register();
        SessionActivity home = me.openHome();
        // renamed on another device: the stand-in's invite link is no longer the stored one
        me.call("PATCH", "users.json", "{\"user\":{\"username\":\"" + me.username + "_renamed\"}}");
        // Read after the rename, this holds the server's current link and invite text. The
        // assertNotEquals below proves the session's stored link is stale, so the later await can
        // only pass if the invite screen fetched and stored the new one.
        JsonObject kept = profile(me);
        assertNotEquals(kept.get("adjust_url").getAsString(), SessionManager.getAmbassadorShareUrl());

        // "Learn more" opens the tutorial overlay; idle runs the posted main-looper work so its
        // pager and fragments exist before tutorialPage looks for them.
        ambassadorCard(home).findViewById(R.id.inviteLearnMoreButton).performClick();
        idle();
        // The overlay opens on the first step, whose title is compared below.
        AmbassadorTutorialFragment page = tutorialPage(home);
        assertEquals(home.getString(R.string.ambassador_step_one_title),
                ((TextView) page.getView().findViewById(R.id.text_view_ambassador_title)).getText().toString());
        // The first step's action button starts the invite screen, whose intent
        // nextStartedActivity returns so it can be built by hand.
        page.getView().findViewById(R.id.text_view_ambassador_action).performClick();

        GenericActivity invite = Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(home)).setup().get();
        // Three pages: the first is the contacts tab (allowContacts needs no tab selection), and
        // tabs 1 and 2 are selected in the messenger and e-mail test.
        assertEquals(3, ((ViewPager) invite.findViewById(R.id.view_pager_invite)).getAdapter().getCount());
        // Polled, since the invite screen refreshes the link asynchronously after it opens.
        await(() -> kept.get("adjust_url").getAsString().equals(SessionManager.getAmbassadorShareUrl()));
        assertEquals(kept.get("share_invite_text").getAsString(), SessionManager.getAmbassadorShareText());
    }

    @Test
    public void aContactInvitedByEmailOnceContactsMayBeReadIsStoredAndShownInvited() throws Exception {
        // nanoTime keeps the address unseen by the server across tests and runs; a repeat would be
        // refused, as the last assertion shows.
        String email = "ann" + System.nanoTime() + "@mail.example";
        // Added before the invite screen opens, so the contacts tab's first query already returns
        // Ann.
        AddressBook.add("1", "Ann Friend", email);
        Grower me = Grower.register();
        GenericActivity invite = openInvites(me.openHome());

        // Before the invite, the row shows the plain invite drawable; after success it switches to
        // invited_button.
        ImageView button = inviteButtonOf(allowContacts(invite), "Ann Friend");
        assertEquals(R.drawable.invite_button, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        // Tapping the address in the sheet sends the invitation; success is signalled only by the
        // toast, hence the await.
        chooseInDialog(email);
        await(() -> latestToast().equals(invite.getString(R.string.ambassador_invite_email_success)));
        assertEquals(R.drawable.invited_button, shadowOf(inviteButtonOf(invite, "Ann Friend").getDrawable()).getCreatedFromResId());
        // stored: the stand-in refuses the same invitation again
        assertEquals("You have already invited " + email, me.call("POST", INVITATIONS,
                "{\"ambassador_event\":{\"recipient_email\":\"" + email + "\"}}").getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void anInvitationTheStandInRefusesShowsItsMessageAndLeavesTheContactUninvited() throws Exception {
        // The address is built from a registered grower's username, so the server treats the
        // contact as already on GrowIt and refuses the invitation.
        Grower friend = Grower.register();
        String email = friend.username + "@mail.example";
        AddressBook.add("7", "Bo Grower", email);
        GenericActivity invite = openInvites(Grower.register().openHome());

        inviteButtonOf(allowContacts(invite), "Bo Grower").performClick();
        chooseInDialog(email);
        // The refusal's message is shown in a dialog rather than a toast, and the button keeps
        // invite_button, so nothing is marked invited.
        await(() -> (email + " is already on GrowIt").equals(dialogMessage()));
        assertEquals(R.drawable.invite_button, shadowOf(inviteButtonOf(invite, "Bo Grower").getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTurnedContactsTabKeepsItsContactsItsOpenSheetAndARunningInvite() throws Exception {
        // A unique address, so the Invitations GroWard awaited below can go from 0 to 1 only
        // through this invitation.
        String email = "cy" + System.nanoTime() + "@mail.example";
        AddressBook.add("3", "Cy Friend", email);
        Grower me = Grower.register();
        // The controller is kept, not only the activity, so the screen can be recreated later.
        ActivityController<GenericActivity> screen = openInviteScreen(me.openHome());
        inviteButtonOf(allowContacts(screen.get()), "Cy Friend").performClick();
        // Only waits for the sheet and finds the address row, without tapping it, so the sheet is
        // still open when the screen is recreated.
        sheetRow(email);

        // turned with the sheet open: the list and the sheet show the contact again
        screen.recreate();
        // After recreate, screen.get() is the new activity; this waits until its list shows the
        // contact again.
        inviteButtonOf(screen.get(), "Cy Friend");
        // The sheet shown after the rotation is found again by its contacts layout and dismissed
        // with its cancel card.
        Device.dialog(sheet -> sheet.findViewById(R.id.contacts_linear_layout) != null)
                .findViewById(R.id.card_view_cancel).performClick();

        // turned while the invite runs: the invitation is stored, and its reply finds the old screen gone
        inviteButtonOf(screen.get(), "Cy Friend").performClick();
        chooseInDialog(email);
        // Recreated while the invitation request is still running, so its reply arrives for an
        // activity that no longer exists.
        screen.recreate();
        // The server's Invitations count reaching 1 shows the request completed and was stored
        // despite the recreate.
        await(() -> groWard(me, 4) == 1);
        long handed = System.nanoTime() + 1_000_000_000L; // the reply is read, then handed to the main thread
        // Busy-waits about one more second so the reply's delivery to the main thread happens
        // while the test is still running.
        await(() -> System.nanoTime() > handed);
    }

    @Test
    public void invitesThroughMessengerAndOtherAppsCarryTheInviteTextAndLink() throws Exception {
        Grower me = Grower.register();
        // Registered before the invite screen opens, so the SMS button can resolve to this
        // component.
        ComponentName smsApp = installSmsApp();
        GenericActivity invite = openInvites(me.openHome());
        JsonObject kept = profile(me);
        // Every channel below is expected to carry exactly this: invite text, a blank line, then
        // the link.
        String message = kept.get("share_invite_text").getAsString() + "\n\n" + kept.get("adjust_url").getAsString();

        TabLayout tabs = invite.findViewById(R.id.tab_layout_invite_pager);
        // Tab 1 holds the messenger button; tab 2 holds the e-mail, SMS and share buttons.
        tabs.getTabAt(1).select();
        // The messenger intent is started directly, without a chooser, and targets one fixed
        // package.
        Intent messenger = started(invite.findViewById(R.id.image_view_facebook_invite)::performClick);
        assertEquals("com.facebook.orca", messenger.getPackage());
        assertEquals(message, messenger.getStringExtra(Intent.EXTRA_TEXT));

        tabs.getTabAt(2).select();
        // E-mail goes through a chooser; chosen unwraps it to the mailto intent inside.
        Intent email = chosen(started(invite.findViewById(R.id.button_invite_email)::performClick));
        assertEquals("mailto", email.getData().getScheme());
        assertEquals(invite.getString(R.string.ambassador_invite_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(message, email.getStringExtra(Intent.EXTRA_TEXT));

        Intent sms = chosen(started(invite.findViewById(R.id.button_invite_sms)::performClick));
        // The SMS intent names the component installSmsApp registered for SENDTO with the sms
        // scheme.
        assertEquals(smsApp, sms.getComponent());
        // The SMS app reads the message from the "sms_body" extra rather than EXTRA_TEXT.
        assertEquals(message, sms.getStringExtra("sms_body"));

        Intent share = chosen(started(invite.findViewById(R.id.button_invite_share)::performClick));
        assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anSmsInviteOpensTheSmsAppAsInstalledWithAnSmsAddress() throws Exception {
        Grower me = Grower.register();
        // A package name with upper-case letters, which the started component must carry
        // unchanged.
        ComponentName smsApp = installSmsApp("com.Example.Sms");
        GenericActivity invite = openInvites(me.openHome());

        ((TabLayout) invite.findViewById(R.id.tab_layout_invite_pager)).getTabAt(2).select();
        View button = invite.findViewById(R.id.button_invite_sms);
        // The SMS button must be visible on tab 2 before it is tapped.
        assertTrue(button.isShown());
        Intent sms = chosen(started(button::performClick));
        assertEquals(smsApp, sms.getComponent());
        // The data is a bare "sms:" URI with no number after it.
        assertEquals("sms:", String.valueOf(sms.getData()));
    }

    @Test
    public void sharingACardGivesTheChooserItsTextLinkAndImageAndAPickCountsASharingGroWard() throws Exception {
        // Another grower posts the photo, so the card shared is not the sharer's own; the
        // response's photo object serves as the feed item.
        JsonObject photo = Grower.register().call("POST", "photos", "{\"photo\":{\"original_image\":\"" + Grower.PNG + "\"}}")
                .getAsJsonObject().getAsJsonObject("photo");
        Grower me = Grower.register();
        // Storage is allowed before the home opens, so sharing can save the image to a file, which
        // assertSharedWithImage then checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SessionActivity home = me.openHome();

        View card = appendToHomeFeed(home, photo);
        // A card's share action sits in the toolbar menu, so it is invoked through
        // performIdentifierAction rather than a click.
        Intent chooser = started(() -> ((Toolbar) card.findViewById(R.id.more_options)).getMenu().performIdentifierAction(R.id.share, 0));

        // Expected text: the share_plant string, a space, then the photo's shareable_url.
        assertSharedWithImage(chooser, home.getString(R.string.share_plant) + " " + photo.get("shareable_url").getAsString(),
                photo.get("original_image_url").getAsString());
        // For a card, opening the chooser alone counts nothing; only the pick below raises the
        // Sharing GroWard to 1.
        assertEquals(0, sharingGroWard(me));
        pick(chooser);
        await(() -> sharingGroWard(me) == 1);
    }

    @Test
    public void sharingAQuestionPostsAShareWhichThePickCompletes() throws Exception {
        JsonObject question = Grower.register().call("POST", "questions", "{\"question\":{\"category\":\"Pests\","
                + "\"description\":\"What eats my basil?\",\"original_image\":\"" + Grower.PNG + "\"}}").getAsJsonObject().getAsJsonObject("question");
        question.addProperty("object_type", "question"); // as a feed lists it
        Grower me = Grower.register();
        // Unlike a card, a question's share button posts a share as the chooser opens.
        Intent chooser = shareFromHomeFeed(me, question, R.id.linear_layout_question_card_share);
        assertSharedWithImage(chooser, app.getString(R.string.share_question) + " " + question.get("shareable_url").getAsString(),
                question.get("original_image").getAsString());
        // Already 1 before any pick: the share was posted when the chooser opened.
        await(() -> sharingGroWard(me) == 1);
        pickAndAwaitTheReport(chooser);
        // Still 1 after the pick is reported, so completing a share does not count it a second
        // time.
        assertEquals(1, sharingGroWard(me));
    }

    @Test
    public void sharingAProjectGivesTheChooserItsMainImageAndCountsOneShare() throws Exception {
        Grower owner = Grower.register();
        // A public project, so another grower can see and share it.
        int id = owner.call("POST", "projects", "{\"project\":{\"name\":\"Sunflowers\",\"description\":\"Tall ones\",\"public\":true}}")
                .getAsJsonObject().getAsJsonObject("project").get("id").getAsInt();
        // The photo is attached to the project through project_ids, which gives the project the
        // main_image_url checked below.
        owner.call("POST", "photos", "{\"photo\":{\"original_image\":\"" + Grower.PNG + "\"},\"project_ids\":[" + id + "]}");
        // Read back with GET so the item has the fields the card and the assertions use.
        JsonObject project = owner.call("GET", "projects/" + id, null).getAsJsonObject().getAsJsonObject("project");
        Grower me = Grower.register();
        Intent chooser = shareFromHomeFeed(me, project, R.id.linear_layout_project_card_share);
        assertSharedWithImage(chooser, app.getString(R.string.share_project) + " " + project.get("shareable_url").getAsString(),
                project.get("main_image_url").getAsString());
        // the share posted before the chooser opened, which the pick then completes
        await(() -> sharingGroWard(me) == 1);
        pickAndAwaitTheReport(chooser);
        assertEquals(1, sharingGroWard(me));
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * The device's address book, as the test plays the contacts provider: contacts (id, name) and
     * their e-mail addresses.
     */
    public static class AddressBook extends ContentProvider {
        /**
         * Each entry is {id, name, email}. The list is static because Robolectric creates the
         * provider instance itself, so tests reach its rows through the class; startAddressBook
         * clears it.
         */
        static final List<String[]> contacts = new ArrayList<>();

        static void add(String id, String name, String email) {
            contacts.add(new String[] {id, name, email});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The contacts list URI yields one row per entry in Contact.LIST_PROJECTION's columns:
            // the id, "lookup-" plus the id, the name and a null last column.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(Contact.LIST_PROJECTION);
                for (String[] c : contacts) cursor.addRow(new Object[] {c[0], "lookup-" + c[0], c[1], null});
                return cursor;
            }
            // Any other URI is answered as an e-mail lookup for one contact, whose id must come as
            // the first selection argument.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Email.LABEL,
                    ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.TYPE});
            for (String[] c : contacts) {
                // Each entry with that id gives one home e-mail row, so two entries sharing an id
                // give two addresses.
                if (c[0].equals(selectionArgs[0])) cursor.addRow(new Object[] {null, c[2], ContactsContract.CommonDataKinds.Email.TYPE_HOME});
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as started; the write methods do nothing,
         * since the app only reads contacts here.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private static JsonObject profile(Grower grower) throws Exception {
        // The profile's user object, which carries adjust_url, share_invite_text and the
        // achievements list.
        return grower.call("GET", "profile/" + grower.id, null).getAsJsonObject().getAsJsonObject("user");
    }

    private static int sharingGroWard(Grower grower) {
        return groWard(grower, 5);
    }

    /** The count of the grower's GroWard of this type (4 Invitations, 5 Sharing). */
    private static int groWard(Grower grower, int type) {
        try {
            // The first achievement with that type id supplies the count. A missing type fails
            // instead of returning 0, so a zero count means the server lists the GroWard with
            // count 0. Checked exceptions become AssertionError so await lambdas can call this.
            for (JsonElement groward : profile(grower).getAsJsonArray("achievements")) {
                if (groward.getAsJsonObject().get("groward_type_id").getAsInt() == type) {
                    return groward.getAsJsonObject().get("count").getAsInt();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no GroWard " + type);
    }

    /** An item (as the stand-in renders it) appended to the home feed; its card's view. */
    private static View appendToHomeFeed(SessionActivity home, JsonObject item) {
        // FeedItemsDeserializer picks the FeedItem subtype from the JSON, for example object_type
        // "ambassador" or "question".
        FeedItem feedItem = new GsonBuilder().registerTypeAdapter(FeedItem.class, new FeedItemsDeserializer()).create()
                .fromJson(item, FeedItem.class);
        NearbyFragment feed = Grower.homeFeed(home);
        // Appended to the feed already loaded, without asking the server.
        feed.appendCards(Collections.singletonList(feedItem));
        ListView list = feed.getView().findViewById(R.id.plant_list);
        // Starts at the adapter's last entry and steps back over entries that are not FeedItems to
        // reach the appended card. If there were none, the index would fall below 0.
        int last = list.getAdapter().getCount() - 1;
        while (!(list.getAdapter().getItem(last) instanceof FeedItem)) last--;
        // getView with no view to reuse builds a new card view for that position; its buttons call
        // the app's click handlers as a shown card's would.
        return list.getAdapter().getView(last, null, list);
    }

    private static View ambassadorCard(SessionActivity home) {
        // The JSON gives the card its title, text and the texts of its two buttons.
        JsonObject ambassador = new GsonBuilder().create().fromJson("{\"object_type\":\"ambassador\",\"id\":\"1\","
                + "\"title\":\"Grow the community\",\"text\":\"Invite your friends\",\"action_button_text\":\"Invite\","
                + "\"learn_more_button_text\":\"Learn more\"}", JsonObject.class);
        return appendToHomeFeed(home, ambassador);
    }

    /** The ambassador card's invite button, and the invite pager it opens. */
    private static GenericActivity openInvites(SessionActivity home) throws Exception {
        // Drops the controller; tests that recreate the screen use openInviteScreen instead.
        return openInviteScreen(home).get();
    }

    private static ActivityController<GenericActivity> openInviteScreen(SessionActivity home) throws Exception {
        // The invite button starts GenericActivity; its intent is taken from the home and built
        // through setup, which runs create, start and resume.
        ambassadorCard(home).findViewById(R.id.inviteCallToActionButton).performClick();
        return Robolectric.buildActivity(GenericActivity.class, StandIn.nextStartedActivity(home)).setup();
    }

    /** The contacts tab asked for the contacts permission: the user allows it. */
    private GenericActivity allowContacts(GenericActivity invite) {
        // Requires that the screen just asked for a permission with request code 5, then grants
        // READ_CONTACTS and delivers the result by hand with that same code.
        assertEquals(5, shadowOf(invite).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        invite.onRequestPermissionsResult(5, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        return invite;
    }

    /** The invite button of the listed contact with this name (waits for the list to show it). */
    private static ImageView inviteButtonOf(GenericActivity invite, String name) throws InterruptedException {
        // A one-element array, so the polling lambda can hand the found row out.
        View[] row = {null};
        await(() -> {
            // Each poll advances the main looper by 50 ms, letting the contacts load and the list
            // lay out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView list = invite.findViewById(R.id.recycler_view);
            // Only attached child views are scanned, so the contact must be within the laid-out
            // rows; with duplicate names the last match wins.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.ambassadorText);
                if (text != null && name.equals(text.getText().toString())) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0].findViewById(R.id.invite_button);
    }

    /** Taps the address in the contact's invite sheet. */
    private static void chooseInDialog(String address) throws InterruptedException {
        // Taps the row, which starts the invitation to that address.
        sheetRow(address).performClick();
    }

    /** The address's row in the contact's invite sheet on show. */
    private static TextView sheetRow(String address) throws InterruptedException {
        // Picks the shown dialog that contains contacts_linear_layout, the contact's address
        // sheet.
        ViewGroup items = Device.dialog(sheet -> sheet.findViewById(R.id.contacts_linear_layout) != null)
                .findViewById(R.id.contacts_linear_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // A row matches when its text ends with ": " and the address, so a label may come
            // before the address.
            if (item instanceof TextView && ((TextView) item).getText().toString().endsWith(": " + address)) {
                return (TextView) item;
            }
        }
        throw new AssertionError("no " + address + " in the invite sheet");
    }

    private static String latestToast() {
        // No toast yet gives null; it becomes "" so equals checks inside await never see null.
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** An SMS app on the device. */
    private ComponentName installSmsApp() {
        return installSmsApp("com.example.sms");
    }

    private ComponentName installSmsApp(String packageName) {
        // The activity class is the package plus ".Compose"; the component is returned for
        // comparison with the started intent.
        ComponentName sms = new ComponentName(packageName, packageName + ".Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        // SENDTO with the DEFAULT category and the sms scheme, so an sms: SENDTO intent resolves
        // to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("sms");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, filter);
        return sms;
    }

    /** What the app starts on the device after the user's tap. */
    private Intent started(Runnable tap) throws InterruptedException {
        // getNextStartedActivity removes what it returns, so this loop empties the queue and the
        // intent returned below is the first one started after the tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts: the home's, the permission requests
        }
        tap.run();
        Intent[] next = {null};
        // The assignment inside the condition keeps the popped intent once one appears.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The grower opens the app (storage allowed), finds the item in the home feed and taps its card's share button: the chooser. */
    private Intent shareFromHomeFeed(Grower me, JsonObject item, int shareButton) throws Exception {
        // Granted before the home opens, as in the card test, so the shared image can be saved.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View card = appendToHomeFeed(me.openHome(), item);
        return started(card.findViewById(shareButton)::performClick);
    }

    /** The chooser's first target (e-mail) carries the text with the link, and the image served, saved on the device. */
    private static void assertSharedWithImage(Intent chooser, String text, String servedImage) {
        // The chooser's inner intent carries the share text and the saved image's URI.
        Intent email = chosen(chooser);
        assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The saved file keeps the served file name, e.g. a served URL ending in "/abc.png" gives
        // a last path segment of "abc.png".
        assertEquals(servedImage.substring(servedImage.lastIndexOf('/') + 1), image.getLastPathSegment());
        // The file must exist on the device and be non-empty.
        assertTrue(new File(image.getPath()).length() > 0);
    }

    /** The target a chooser offers first. */
    private static Intent chosen(Intent chooser) {
        // Fails unless the intent is a chooser; the target is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The user picks a target in the chooser: it tells the app through the sender it was given. */
    private static void pick(Intent chooser) throws Exception {
        // (Android 15's createChooser hands the sender on under its newer key)
        IntentSender sender = chooser.getParcelableExtra(chooser.hasExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)
                ? Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER : Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
        // Robolectric's IntentSender exposes the PendingIntent behind it, whose flags are checked
        // before it is sent.
        PendingIntent pending = ((RoboIntentSender) sender).getPendingIntent();
        // target SDK 31+ refuses a PendingIntent that says neither
        assertTrue((shadowOf(pending).getFlags() & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) != 0);
        // Sending delivers the chosen-target broadcast to the app, which then reports the share to
        // the server.
        pending.send();
    }

    /** The pick, and the app's ShareReceiver having told the stand-in of it. */
    private static void pickAndAwaitTheReport(Intent chooser) throws Exception {
        // Polled through the log, because the receiver reports the share asynchronously and the
        // test has nothing else to wait on.
        pick(chooser);
        await(() -> ShadowLog.getLogsForTag("ShareReceiver").stream().anyMatch(log -> log.msg.equals("Groward Share Sent")));
    }

    /** The tutorial page the overlay's pager shows. */
    private static AmbassadorTutorialFragment tutorialPage(SessionActivity home) {
        // The overlay pager's current page; the matching fragment is the one whose step argument
        // equals that index, so the step number must equal the page position.
        int shown = ((ViewPager) home.findViewById(R.id.onboarding_viewpager)).getCurrentItem();
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof AmbassadorTutorialFragment
                    && page.getArguments().getInt(AmbassadorTutorialFragment.ARG_AMBASSADOR_STEP) == shown) {
                return (AmbassadorTutorialFragment) page;
            }
        }
        throw new AssertionError("no ambassador tutorial page");
    }

    private static void idle() {
        // Runs all main-looper tasks that are due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
