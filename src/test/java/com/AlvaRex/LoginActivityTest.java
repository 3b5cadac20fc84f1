/*
 * Checks the splash timing of LoginActivity. The login form must be absent at 1900 ms and fully
 * visible at 2000 ms, with an empty user name and a toast asking for credentials.
 */
package com.AlvaRex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void splashThenLoginFormAskingForCredentials() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Just under the two seconds that AppTest.start() waits, the login button is not yet in
        // the view hierarchy.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(login.findViewById(R.id.blogin));

        // The extra 100 ms reaches the 2000 ms mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int id : new int[]{R.id.etlogin, R.id.etPassword, R.id.blogin, R.id.bvisite, R.id.txtnouvelut})
            assertTrue(login.findViewById(id).getVisibility() == View.VISIBLE);
        assertEquals("", text(login.getWindow().getDecorView(), R.id.etlogin));
        assertEquals("Saisier Username et MDP", ShadowToast.getTextOfLatestToast());
    }
}
