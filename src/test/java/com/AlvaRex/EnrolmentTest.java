/*
 * Checks the enrolment screen opened from home. Its class and system lists come from a Volley
 * request, and leaving the screen before that answer arrives must still return home.
 */
package com.AlvaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class EnrolmentTest extends AppTest {

    @Test
    public void enrolmentFormListsTheClassesAndSystemsAndCanBeLeftBeforeThem() {
        MainActivity main = login("admin", "admin");
        // Counts finished Volley requests from here on, so the test can wait for the first open's
        // request after the screen is left.
        AtomicInteger answered = answered();
        main.findViewById(R.id.binscription).performClick();
        // Runs the transaction so that the screen exists and has sent its request before Back.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        // The answer arrives after the screen was left, and home must still be shown.
        waitFor(() -> answered.get() == 1);
        assertTrue(shown(main) instanceof HomeFragment);

        main.findViewById(R.id.binscription).performClick();
        // The spinner exists only once the screen is up, and it fills when the answer arrives;
        // five classes are expected.
        waitFor(() -> main.findViewById(R.id.spclasse) != null
                && ((Spinner) main.findViewById(R.id.spclasse)).getCount() == 5);
        Spinner spclasse = main.findViewById(R.id.spclasse);
        // The first class is selected by default.
        assertEquals("PS", spclasse.getSelectedItem());
        assertEquals("CE1", spclasse.getItemAtPosition(4));
        Spinner spsysteme = main.findViewById(R.id.spystemed);
        assertEquals(3, spsysteme.getCount());
        assertEquals("Francais", spsysteme.getItemAtPosition(1));
        assertEquals("Libanais", spsysteme.getItemAtPosition(2));
    }
}
