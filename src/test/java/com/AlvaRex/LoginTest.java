/*
 * Checks each way into the app and what a login leaves behind. "My Pref" must hold the account
 * returned by the server, with the user name upper-cased. "LV" must hold one Yes/No flag for each
 * role, set from both of the account's types. A wrong password must keep the form up and show the
 * server's message. Saved credentials must log in without a click, the visitor button must use the
 * visiteur account, and an account created through BTnews "register" must be able to log in.
 */
package com.AlvaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void loginSavesTheAccountUpperCasedAndOpensHome() {
        MainActivity main = login("admin", "admin");

        SharedPreferences pref = prefs("My Pref");
        // Typed as "admin" but saved as "ADMIN".
        assertEquals("ADMIN", pref.getString("user", null));
        assertEquals("admin", pref.getString("pass", null));
        assertEquals("Administration", pref.getString("type", null));
        assertEquals("Administration", pref.getString("location", null));
        assertEquals("admin@school.example", pref.getString("Email", null));
        assertEquals("01000000", pref.getString("Phone", null));
        // Admin gets Yes only for lvadmin; the other role flags stay No.
        assertEquals("Yes", prefs("LV").getString("lvadmin", null));
        assertEquals("No", prefs("LV").getString("lvprof", null));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = start();
        type(login, R.id.etlogin, "admin");
        type(login, R.id.etPassword, "nope");
        login.findViewById(R.id.blogin).performClick();
        waitFor(() -> "Nom d'utilisateur ou mot de passe incorrect".equals(ShadowToast.getTextOfLatestToast()));

        // No activity is started, the form stays visible and nothing is saved, so a failed login
        // leaves no partial account behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.blogin).getVisibility());
        assertNull(prefs("My Pref").getString("user", null));
    }

    @Test
    public void savedUserLogsInWithoutAClick() {
        // With user and pass saved before LoginActivity starts, main(start()) can only pass if the
        // activity logs in by itself.
        prefs("My Pref").edit().putString("user", "ADMIN").putString("pass", "admin").commit();
        MainActivity main = main(start());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
    }

    @Test
    public void visitorLogsInAsTheVisitorAccount() {
        LoginActivity login = start();
        // The visitor button logs in without typed credentials, and the saved account is visiteur
        // of type Parents.
        login.findViewById(R.id.bvisite).performClick();
        main(login);
        assertEquals("visiteur", prefs("My Pref").getString("user", null));
        assertEquals("Parents", prefs("My Pref").getString("type", null));
        assertEquals("Yes", prefs("LV").getString("lvparent", null));
    }

    @Test
    public void lvFlagsFollowTypeAndSecondType() {
        // Creates a PROF1 account with password pw whose two types are Prof and Parents and whose
        // location is Tyr, as the assertions below rely on.
        new BTnews(RuntimeEnvironment.getApplication()).execute("register", "Prof Un", "03", "p@school.example",
                "PROF1", "pw", "Prof", "Parents", "Tyr", "null", "null", "", "Beyrouth", "null", "null");
        // The toast marks the server's answer, so the login below runs only once the account
        // exists.
        waitFor(() -> "Compte cree".equals(ShadowToast.getTextOfLatestToast()));

        // Typed in lower case while the account was registered as PROF1.
        login("prof1", "pw");
        SharedPreferences lv = prefs("LV");
        // Both Prof and Parents flags turn Yes, so the second type counts too; the other three
        // stay No.
        assertEquals("Yes", lv.getString("lvprof", null));
        assertEquals("Yes", lv.getString("lvparent", null));
        assertEquals("No", lv.getString("lvadmin", null));
        assertEquals("No", lv.getString("lveleve", null));
        assertEquals("No", lv.getString("lvas", null));
        assertEquals("Tyr", prefs("My Pref").getString("location", null));
    }
}
