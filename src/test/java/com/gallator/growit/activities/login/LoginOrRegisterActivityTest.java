/*
 * Drives the launcher screen under Robolectric and checks where it sends the user. Tapping the
 * log-in button records a start of LoginActivity, which is then built from that intent so that its
 * username and password fields can be found. A session stored before launch makes the launcher
 * start SessionActivity and finish itself. The global Koin context is stopped after every test so
 * that nothing set up in one test reaches the next.
 */
package com.gallator.growit.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gallator.growit.R;
import com.gallator.growit.activities.SessionActivity;
import com.gallator.growit.utility.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginOrRegisterActivityTest {

    @After
    public void stopKoin() {
        ContextFunctionsKt.stopKoin();
    }

    @Test
    public void logInOpensLoginActivityWithItsFields() {
        // setup() runs the activity through create, start and resume, so its layout is inflated
        // and clickable.
        LoginOrRegisterActivity launcher = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        launcher.findViewById(R.id.button_log_in).performClick();

        // Robolectric records the started intent instead of launching it, so the target is built
        // by hand from that intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.username));
        assertNotNull((EditText) login.findViewById(R.id.password_login));
    }

    @Test
    public void storedSessionOpensSessionActivity() {
        // The session is stored before the launcher is built, so its check runs during setup().
        SessionManager.createLoginSession("token-1");
        LoginOrRegisterActivity launcher = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, next).setup().get();
        assertNotNull(session.findViewById(R.id.toolbar));
    }
}
