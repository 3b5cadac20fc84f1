package com.AlvaRex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

    static Fragment shown(LoginActivity login) {
        shadowOf(getMainLooper()).idle();
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Fills the person form and goes on to the options. */
    static void info(LoginActivity login, String user) {
        type(login, R.id.txtfullname, "Nadia Haddad");
        type(login, R.id.txtphone, "03111222");
        type(login, R.id.txtemail, "nadia@school.example");
        type(login, R.id.txtusername, user);
        type(login, R.id.txtpassword, "pw");
        waitFor(() -> login.findViewById(R.id.bnextinfo).isEnabled());
        login.findViewById(R.id.bnextinfo).performClick();
        assertTrue(shown(login) instanceof fragmentoption);
    }

    /** Picks the person type, clicks the schools (view ids) and saves the options. */
    static void options(LoginActivity login, String person, int... schools) {
        waitFor(() -> ((Spinner) login.findViewById(R.id.splv)).getCount() == 4);
        Spinner spperson = login.findViewById(R.id.sppersoin);
        for (int i = 0; i < spperson.getCount(); i++)
            if (spperson.getItemAtPosition(i).equals(person))
                spperson.setSelection(i);
        shown(login);
        for (int id : schools)
            login.findViewById(id).performClick();
        login.findViewById(R.id.bsave).performClick();
        assertTrue(shown(login) instanceof allinfo);
    }

    /** Fills the person form, the options for the person type and the schools (view ids), and confirms. */
    static void signUp(LoginActivity login, String user, String person, int... schools) {
        info(login, user);
        options(login, person, schools);
        String summary = text(login.getWindow().getDecorView(), R.id.txtallinfo);
        assertTrue(summary, summary.contains(user.toUpperCase()) && summary.contains(person));
        login.findViewById(R.id.bcomfirm).performClick();
        waitFor(() -> "Compte cree".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(login) instanceof FragmentAttendre);
    }

    static LoginActivity signUpScreen() {
        LoginActivity login = start();
        login.findViewById(R.id.txtnouvelut).performClick();
        assertTrue(shown(login) instanceof fragmentinfo);
        return login;
    }

    static void loginAs(String user, String type, String location) {
        prefs("My Pref").edit().clear().commit();
        login(user, "pw");
        assertEquals(type, prefs("My Pref").getString("type", null));
        assertEquals(location, prefs("My Pref").getString("location", null));
    }

    @Test
    public void signUpChecksTheNameThenRegistersAndWaits() {
        LoginActivity login = signUpScreen();
        assertEquals(View.INVISIBLE, login.findViewById(R.id.svlo).getVisibility());
        login.findViewById(R.id.bnextinfo).performClick();
        assertEquals("Please fill all the fields..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(shown(login) instanceof fragmentinfo);

        type(login, R.id.txtusername, "Admin");
        waitFor(() -> !login.findViewById(R.id.bnextinfo).isEnabled());
        assertEquals(Color.RED, ((TextView) login.findViewById(R.id.txtusername)).getCurrentTextColor());
        assertEquals("Ce nom d'utilisateur existe deja", text(login.getWindow().getDecorView(), R.id.txttest));

        signUp(login, "Prof7", "Prof", R.id.option1, R.id.parent2, R.id.rbbchp2);
        loginAs("prof7", "Prof", "Beyrouth");
        assertEquals("Yes", prefs("LV").getString("lvparent", null));

        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            login.findViewById(R.id.imgattendre).performClick();
            fail("the app did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    static String savedSchools() {
        return prefs("sendoption").getString("opt1", "null") + " " + prefs("sendoption").getString("opt2", "null");
    }

    @Test
    public void savedOptionsKeepOnlyTheSchoolsChosenLast() {
        LoginActivity login = signUpScreen();
        info(login, "eleve2");
        options(login, "Eleve", R.id.rbbb, R.id.rbtyr);
        assertEquals("Tyr null", savedSchools());
        login.onBackPressed();
        options(login, "Prof", R.id.option1, R.id.option2);
        assertEquals("Beyrouth Bchamoun", savedSchools());
        login.onBackPressed();
        options(login, "Prof", R.id.option2);
        assertEquals("Beyrouth null", savedSchools());
    }

    @Test
    public void eachPersonTypeRegistersWithItsSchoolsMovedForward() {
        signUp(signUpScreen(), "parent1", "Parents", R.id.option2, R.id.option3);
        loginAs("parent1", "Parents", "Bchamoun");
        signUp(signUpScreen(), "agent1", "Agent de Service", R.id.option3);
        loginAs("agent1", "Agent de Service", "Tyr");
        signUp(signUpScreen(), "admin2", "Administration", R.id.rbtyr);
        loginAs("admin2", "Administration", "Tyr");
        signUp(signUpScreen(), "eleve1", "Eleve", R.id.rbbey);
        loginAs("eleve1", "Eleve", "Beyrouth");
    }
}
