/*
 * Drives the home screen after a real login against the local server that AppTest starts. One test
 * checks that each home button opens its fragment and that back returns to HomeFragment. Another
 * checks that the two floating buttons open a fresh news draft and the profile editor. A third
 * checks that the profile editor shows the account and saves changes both locally and on the
 * server. The last checks that a new push token is stored and uploaded with the user's type and
 * location.
 */
package com.AlvaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void eachHomeButtonOpensItsScreenAndBackReturnsHome() {
        MainActivity main = login("admin", "admin");
        // buttons and screens are parallel arrays: button i must open screens[i], so both keep the
        // same order and length.
        int[] buttons = {R.id.bnews, R.id.bnewsrc, R.id.bactivite, R.id.bcalendrier, R.id.bblogs, R.id.binscription};
        Class<?>[] screens = {NewsFragment.class, NewsFragmentRC.class, ActiviteFragment.class,
                CalendrierFragment.class, FragmentBlogs.class, Nouvellein.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // shown() idles the main looper first, so the click's fragment transaction has
            // committed before its class is read.
            assertEquals(screens[i], shown(main).getClass());
            main.onBackPressed();
            assertTrue(shown(main) instanceof HomeFragment);
            // Checked after every round trip, not only at the end, so each screen must leave the
            // fab visible on return.
            assertEquals(View.VISIBLE, main.getFab().getVisibility());
        }
    }

    @Test
    public void fabOpensANewDraftAndFaboTheProfile() {
        MainActivity main = login("admin", "admin");
        // Presets f1 to "2" and leaves an old draft title, so the assertions below prove the fab
        // resets f1 to "1", drops the title and opens an empty form.
        prefs("flag").edit().putString("f1", "2").commit();
        prefs("datanews").edit().putString("title", "old draft").commit();

        main.getFab().performClick();
        assertTrue(shown(main) instanceof FragmentAddNews);
        assertEquals("1", prefs("flag").getString("f1", null));
        assertNull(prefs("datanews").getString("title", null));
        assertEquals("", text(main.getWindow().getDecorView(), R.id.txttile));

        main.onBackPressed();
        // Lets the back pop finish before fabo is clicked.
        shown(main);
        main.getFabo().performClick();
        assertTrue(shown(main) instanceof EditProfile);
    }

    @Test
    public void editProfileShowsAndUpdatesTheAccount() {
        MainActivity main = login("admin", "admin");
        main.getFabo().performClick();
        View root = shown(main).getView();
        // The user name shows upper-cased, as the login stored it, although it was typed in lower
        // case.
        assertEquals("ADMIN", text(root, R.id.tvusername));
        assertEquals("admin", text(root, R.id.editpassword));
        assertEquals("admin@school.example", text(root, R.id.editemail));
        assertEquals("01000000", text(root, R.id.editphone));

        type(main, R.id.editpassword, "secret");
        type(main, R.id.editphone, "70123456");
        root.findViewById(R.id.bupdate).performClick();
        // The wait keeps the main looper running while the update goes to the server; the success
        // toast marks its end.
        waitFor(() -> "Profil mis a jour".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret", prefs("My Pref").getString("pass", null));
        assertEquals("70123456", prefs("My Pref").getString("Phone", null));

        // Clearing the saved account makes the next login go through the form, so it only succeeds
        // if the server took the new password, and the phone number then comes back from the
        // server rather than from local prefs.
        prefs("My Pref").edit().clear().commit();
        login("admin", "secret");
        assertEquals("70123456", prefs("My Pref").getString("Phone", null));
    }

    @Test
    public void newPushTokenIsStoredAndSentWithTypeAndLocation() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.AlvaRex");
        // The app must declare a service for the messaging event action, or new tokens would never
        // reach it.
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0).isEmpty());
        // The visitor account supplies the type and location that must travel with the token.
        login("visiteur", "hello");

        // The service is built and started by hand, passing the token as an extra of the event
        // intent.
        FcmInstanceIdService service = Robolectric.buildService(FcmInstanceIdService.class,
                event.putExtra("token", "token-42")).create().get();
        service.onStartCommand(event, 0, 1);
        // The token is stored under the preference file and key named by the fcm_pref and
        // fcm_token strings.
        assertEquals("token-42", service.getSharedPreferences(service.getString(R.string.fcm_pref), 0)
                .getString(service.getString(R.string.fcm_token), null));
        // server.tokens records each upload as its list of fields; exactly one upload is expected,
        // holding token, location and type in that order.
        waitFor(() -> server.tokens.size() == 1);
        assertEquals("token-42 Beyrouth Parents", String.join(" ", server.tokens.get(0)));
    }
}
