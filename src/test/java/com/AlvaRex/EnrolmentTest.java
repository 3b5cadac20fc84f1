package com.AlvaRex;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;

public class EnrolmentTest extends AppTest {

    @Test
    public void enrolmentFormListsTheClassesAndSystems() {
        MainActivity main = login("admin", "admin");
        main.findViewById(R.id.binscription).performClick();
        waitFor(() -> main.findViewById(R.id.spclasse) != null
                && ((Spinner) main.findViewById(R.id.spclasse)).getCount() == 5);
        Spinner spclasse = main.findViewById(R.id.spclasse);
        assertEquals("PS", spclasse.getSelectedItem());
        assertEquals("CE1", spclasse.getItemAtPosition(4));
        Spinner spsysteme = main.findViewById(R.id.spystemed);
        assertEquals(3, spsysteme.getCount());
        assertEquals("Francais", spsysteme.getItemAtPosition(1));
        assertEquals("Libanais", spsysteme.getItemAtPosition(2));
    }
}
