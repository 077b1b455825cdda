/*
 * Runs each account flow under Robolectric, from the launcher screen through the app's own screens
 * to a real server reply, and checks what the user would see. Each flow builds
 * LoginOrRegisterActivity, clicks a button, builds the next screen from the intent the launcher
 * started, fills fields, clicks done, then idles the main looper until a dialog appears or an
 * activity starts. SessionManager is static state shared by all tests and read after each flow.
 * registeredUser clears the login params after registering, so the steps that follow start logged
 * out.
 */
package com.gallator.growit.activities.login;

import static com.gallator.growit.testing.Device.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.internal.FacebookInitProvider;
import com.facebook.standin.FacebookSignIn;
import com.gallator.growit.R;
import com.gallator.growit.activities.SessionActivity;
import com.gallator.growit.ionapi.LoginHandler;
import com.gallator.growit.ionapi.LoginRegular;
import com.gallator.growit.testing.Device;
import com.gallator.growit.testing.StandIn;
import com.gallator.growit.utility.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account jobs, each from the launcher through the app's own classes to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Every test runs under this rule, which is built with the Facebook init provider's class.
     */
    @Rule
    public final Device device = new Device(FacebookInitProvider.class);

    @Test
    public void registerOpensTheSessionWithTheNewAccount() throws Exception {
        // The nanoTime suffix makes each username new, so the server does not reject it as already
        // taken when tests run again.
        String name = "grower" + System.nanoTime();
        Activity register = registerFromLauncher(name, name + "@mail.example");

        // A successful registration has the register screen start SessionActivity.
        assertEquals(SessionActivity.class.getName(), StandIn.nextStartedActivity(register).getComponent().getClassName());
        assertTrue(SessionManager.isLoggedIn());
        assertEquals(name, SessionManager.getUserName());
    }

    @Test
    public void registerWithATakenUsernameShowsTheServersError() throws Exception {
        // The name is already registered and logged out here, so only the username clashes; the
        // email below is changed to differ.
        String name = registeredUser();

        Activity again = registerFromLauncher(name, "other" + name + "@mail.example");
        // The server's reply arrives after the click returns, so the main looper is idled until a
        // dialog exists, with a limit of 20_000.
        StandIn.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null, 20_000);
        assertEquals("Username has already been taken", dialogMessage());
        assertFalse(SessionManager.isLoggedIn());
        // The failed registration starts no activity, so the user stays on the register screen.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void logInStoresTheSessionAndSendsTheSeedPlantedTime() throws Exception {
        String name = registeredUser();

        LoginActivity login = logInFromLauncher(name, "secret-password");
        assertEquals(SessionActivity.class.getName(), StandIn.nextStartedActivity(login).getComponent().getClassName());
        assertTrue(SessionManager.isLoggedIn());

        // The PATCH reached the server: a new log-in brings the seed planted time back.
        SessionManager.clearLoginParams();
        // The condition logs in again on each poll, so an empty seed planted time keeps the loop
        // going until the server returns one.
        StandIn.idleMainLooperUntil(() -> !seedPlantedAtOnTheServer(name).isEmpty(), 20_000);
    }

    @Test
    public void aWrongPasswordShowsTheLogInError() throws Exception {
        String name = registeredUser();

        // The returned screen is not needed; only the dialog and the session state are checked.
        logInFromLauncher(name, "wrong-password");
        StandIn.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null, 20_000);
        // The expected text comes from the app's own login_error string, not from the server as in
        // the register test.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_error), dialogMessage());
        assertFalse(SessionManager.isLoggedIn());
    }

    @Test
    public void aShortPasswordShowsTheFieldErrorAndSendsNothing() {
        // The five-character password is expected to fail the screen's own check: the field error
        // shows, the form stays up, and no dialog appears.
        LoginActivity login = logInFromLauncher("someone", "short");
        assertEquals(View.VISIBLE, login.findViewById(R.id.textview_login_password_error).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordPostsTheEmailAndShowsTheResult() throws Exception {
        String name = registeredUser();

        // A null username returns the login screen unfilled, only to reach the forgot-password
        // link.
        LoginActivity login = logInFromLauncher(null, null);
        login.findViewById(R.id.forgot_password).performClick();
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forgot.findViewById(R.id.forgot_password_email)).setText("nobody@mail.example");
        forgot.findViewById(R.id.forgot_password_send).performClick();
        StandIn.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null, 20_000);
        assertEquals("Email not found", dialogMessage());

        ShadowDialog.getLatestDialog().dismiss();
        // Without the reset, getLatestDialog would still return the old dialog and the next wait
        // would end at once.
        ShadowDialog.reset();
        ((EditText) forgot.findViewById(R.id.forgot_password_email)).setText(name + "@mail.example");
        forgot.findViewById(R.id.forgot_password_send).performClick();
        StandIn.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null, 20_000);
        assertEquals(forgot.getString(R.string.forgot_password_sent), dialogMessage());
    }

    @Test
    public void facebookLogInOpensTheSession() throws Exception {
        // The sign-in token is set before the launcher is built, and nanoTime makes it unique per
        // run.
        FacebookSignIn.signIn("fb-token-" + System.nanoTime());
        LoginOrRegisterActivity launcher = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        launcher.findViewById(R.id.button_facebook).performClick();

        assertEquals(SessionActivity.class.getName(), StandIn.nextStartedActivity(launcher).getComponent().getClassName());
        assertTrue(SessionManager.isLoggedIn());
        assertTrue(SessionManager.isFacebookUser());
        // The null sign-in clears the Facebook state for the tests that follow.
        FacebookSignIn.signIn(null);
    }

    /**
     * Fills a fixed password and birth year 1990 and clicks done, but does not wait for the
     * server; callers inspect or wait on the returned screen.
     */
    private static Activity registerFromLauncher(String username, String email) {
        LoginOrRegisterActivity launcher = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        launcher.findViewById(R.id.button_register).performClick();
        // Robolectric records a started intent instead of opening the screen, so the next screen
        // is built from that intent.
        Activity register = Robolectric.buildActivity(NewRegisterActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.register_username)).setText(username);
        ((EditText) register.findViewById(R.id.register_email)).setText(email);
        ((EditText) register.findViewById(R.id.register_password)).setText("secret-password");
        ((EditText) register.findViewById(R.id.register_birth_year)).setText("1990");
        register.findViewById(R.id.register_done).performClick();
        return register;
    }

    private static LoginActivity logInFromLauncher(String username, String password) {
        LoginOrRegisterActivity launcher = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        launcher.findViewById(R.id.button_log_in).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // A null username stops before the fields are filled or done is clicked.
        if (username == null) return login;
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        login.findViewById(R.id.text_view_login_done).performClick();
        // lets the debounced done button take clicks again, as the main thread of a device would
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * Logs in directly through LoginHandler, without the login screens, and reads the seed planted
     * time from the profile that SessionManager holds afterwards.
     */
    private static String seedPlantedAtOnTheServer(String name) {
        // The one-element array is a flag the callback can set, since a lambda cannot assign a
        // captured local variable.
        boolean[] done = {false};
        LoginHandler.Companion.login(Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get(), "https://profiles.service.example/api/v18/users/sign_in.json",
                new LoginRegular(name, "secret-password").createLoginObject(), result -> done[0] = true);
        try {
            StandIn.idleMainLooperUntil(() -> done[0], 20_000);
        } catch (InterruptedException e) {
            // Wrapping the interruption lets callers, including the polling condition in the
            // log-in test, use this method without handling a checked exception.
            throw new AssertionError(e);
        }
        return SessionManager.getProfile().getSeedPlantedAt();
    }

    /** Registers a new user through the app and signs out again; returns the username. */
    private static String registeredUser() throws InterruptedException {
        String name = "grower" + System.nanoTime();
        // Taking the next started activity waits on the registration flow, and clearLoginParams
        // then logs the new user out.
        StandIn.nextStartedActivity(registerFromLauncher(name, name + "@mail.example"));
        SessionManager.clearLoginParams();
        return name;
    }
}
