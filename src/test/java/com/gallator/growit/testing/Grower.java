package com.gallator.growit.testing;

import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.gallator.growit.activities.SessionActivity;
import com.gallator.growit.activities.login.LoginOrRegisterActivity;
import com.gallator.growit.fragments.HomePagerFragment;
import com.gallator.growit.fragments.NearbyFragment;
import com.gallator.growit.ionapi.LoginHandler;
import com.gallator.growit.ionapi.LoginRegular;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.utility.Share;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of the stand-in server. {@link #register} signs one up as a plain client of the server's
 * API (a second grower, or the one a test then signs in); {@link #openHome} signs the device in
 * through the app's own LoginHandler and starts the app from its launcher, as a user with a stored
 * session does.
 */
public final class Grower {
    public static final String API = "https://profiles.gallator.com/api/v18/";
    public static final String PASSWORD = "secret-password";
    /** A 1x1 PNG, base64, as the app sends pictures (for the photos a test posts as a client). */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    public final int id;
    public final String username;
    public final String token;

    private Grower(int id, String username, String token) {
        this.id = id;
        this.username = username;
        this.token = token;
    }

    /** Signs up a new user with a unique name on the stand-in. */
    public static Grower register() throws Exception {
        StandIn.start();
        String name = "grower" + System.nanoTime();
        JsonObject user = StandIn.http("POST", API + "users", null, "{\"user\":{\"username\":\"" + name
                + "\",\"email\":\"" + name + "@mail.example\",\"password\":\"" + PASSWORD + "\",\"birth_year\":\"1990\"}}")
                .getAsJsonObject().getAsJsonObject("user");
        return new Grower(user.get("id").getAsInt(), name, StandIn.lastUserToken);
    }

    /** A call to the stand-in as this grower (path under /api/v18/, or a whole URL). */
    public JsonElement call(String method, String path, String jsonBody) throws Exception {
        return StandIn.http(method, path.startsWith("https://") ? path : API + path, token, jsonBody);
    }

    /** Creates a project as a client ("About " and its name for its description); returns its id. */
    public int createProject(String name, boolean isPublic) throws Exception {
        return call("POST", "projects", "{\"project\":{\"name\":\"" + name + "\",\"description\":\"About " + name
                + "\",\"public\":" + isPublic + "}}").getAsJsonObject().getAsJsonObject("project").get("id").getAsInt();
    }

    /** The usernames of this grower's followers, as the stand-in keeps them. */
    public List<String> followers() {
        List<String> names = new ArrayList<>();
        try {
            for (JsonElement user : call("GET", "users/" + id + "/followers", null).getAsJsonObject().getAsJsonArray("followers")) {
                names.add(user.getAsJsonObject().get("username").getAsString());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return names;
    }

    /** The Home tab's feed on show. */
    public static NearbyFragment homeFeed(SessionActivity home) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof HomePagerFragment)) continue;
            for (Fragment feed : page.getChildFragmentManager().getFragments()) {
                if (feed instanceof NearbyFragment && feed.getUserVisibleHint()) return (NearbyFragment) feed;
            }
        }
        throw new AssertionError("no home feed");
    }

    /** Signs this grower in on the device (LoginHandler), then opens the app from its launcher. */
    public SessionActivity openHome() throws Exception {
        // Each test is a new start of the app, but a class's statics outlive it: Share keeps the
        // application it was first loaded in.
        ReflectionHelpers.setStaticField(Share.class, "context", RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        LoginHandler.Companion.login(Robolectric.buildActivity(LoginOrRegisterActivity.class).get(), API + "users/sign_in.json",
                new LoginRegular(username, PASSWORD).createLoginObject(), result -> done[0] = true);
        StandIn.idleMainLooperUntil(() -> done[0], 20_000);
        if (!SessionManager.isLoggedIn()) throw new AssertionError("could not sign in " + username);
        LoginOrRegisterActivity launcher = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        return Robolectric.buildActivity(SessionActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }
}
