/*
 * Drives the add-news screen end to end under Robolectric. A test logs in, opens the screen
 * through MainActivity's fab, fills or clicks views, and answers the camera, gallery or file
 * picker with a prepared intent. It then checks what the server received. Pictures are told apart
 * by bitmap width, which each helper sets and served reads back from the uploaded file. Clicks and
 * answers idle the main looper so that posted work runs before the next assertion; server-side
 * effects come from other threads and are awaited with waitFor.
 */
package com.AlvaRex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics make Bitmap compress and decode do real work, so widths survive the trip through
 * PNG and the uploaded JPEG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddNewsTest extends AppTest {
    static final int[] SCHOOLS = {R.id.chbbey, R.id.chbbch, R.id.chbtyr, R.id.chbadming};
    static final int[] PERSONS = {R.id.chbadmin, R.id.chbprof, R.id.chbeleve, R.id.chbparent, R.id.chbas};
    /**
     * Set by open and read by every view helper below, so open has to run first.
     */
    MainActivity main;

    Fragment open(String user, String pass) {
        main = login(user, pass);
        main.getFab().performClick();
        return shown();
    }

    Fragment shown() {
        return shown(main);
    }

    View view(int id) {
        return main.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    boolean checked(int id) {
        return ((CheckBox) view(id)).isChecked();
    }

    /** Answers the screen's last startActivityForResult, whose intent has the given action. */
    void answer(String action, Intent data) {
        // Takes the oldest pending request, so answers must follow the order in which the screen
        // asked.
        IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(action, r.intent.getAction());
        shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    static Intent camera(int width) {
        // Looks like a camera result: a thumbnail bitmap, 40 pixels high, in the "data" extra.
        return new Intent().putExtra("data", Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888));
    }

    /** A gallery pick: a content Uri whose stream is a real PNG of the given width. */
    static Intent gallery(int width) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The width is part of the Uri, so each pick has its own address and stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + width);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return new Intent().setData(uri);
    }

    static int width(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    int served(String file) {
        // The decoded width shows which picture was stored under that name.
        return BitmapFactory.decodeByteArray(server.files.get(file), 0, server.files.get(file).length).getWidth();
    }

    /** Checks the shown dialog's title and presses its positive button. */
    static void confirm(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Platform AlertDialogs give their title through the shadow; other dialogs are read from
        // the alertTitle view in their window.
        assertEquals(title, d instanceof android.app.AlertDialog ? shadowOf((android.app.AlertDialog) d).getTitle()
                : text(d.getWindow().getDecorView(), R.id.alertTitle));
        // button1 is the positive button.
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Leaves a form that the screen accepts: a type, a title and text, school chbbey, all persons,
     * and a 64-pixel camera picture.
     */
    void fill() {
        ((Spinner) view(R.id.sptype)).setSelection(1);
        type(main, R.id.txttile, "Kermesse");
        type(main, R.id.txtdescription, "Samedi au stade");
        click(R.id.chbbey);
        click(R.id.chball);
        click(R.id.bcamera);
        answer(MediaStore.ACTION_IMAGE_CAPTURE, camera(64));
    }

    @Test
    public void adminPostsNewsWithACameraPictureThatReachesTheListAndTheTokens() {
        login("visiteur", "hello");
        // Registers a device token first, so the news notification has a recipient.
        Robolectric.buildService(FcmInstanceIdService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("token", "token-7")).create().startCommand(0, 1);
        waitFor(() -> server.tokens.size() == 1);
        // Clears the saved account so that the admin login starts without it.
        prefs("My Pref").edit().clear().commit();

        assertTrue(open("admin", "admin") instanceof FragmentAddNews);
        fill();
        ImageView img = (ImageView) view(R.id.imgnews);
        assertEquals(View.VISIBLE, img.getVisibility());
        assertEquals(64, width(img));

        click(R.id.bsavenews);
        assertTrue(shown() instanceof HomeFragment);
        // Saving goes home at once; the upload and the notification finish later on other threads.
        waitFor(() -> server.files.containsKey("news1_1.jpg") && server.notified.size() == 1);
        assertEquals("token-7", server.notified.get(0));
        assertEquals(64, served("news1_1.jpg"));
        // Only the camera picture was attached, so there is one file.
        assertEquals(1, server.files.size());

        click(R.id.bnews);
        ListView list = (ListView) view(R.id.lvnews);
        // The list loads asynchronously, so the test waits for its single row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kermesse", text(row, R.id.txttitle));
        assertEquals("Samedi au stade", text(row, R.id.txttext));
    }

    @Test
    public void boxesFollowTheUserAndAnIncompleteFormShowsErreurAndSendsNothing() throws Exception {
        open("visiteur", "hello");
        // A visiteur gets chbbey and chbparent preset and can change no box.
        assertTrue(checked(R.id.chbbey) && checked(R.id.chbparent));
        for (int id : SCHOOLS) assertFalse(view(id).isEnabled());
        for (int id : PERSONS) assertFalse(view(id).isEnabled());
        assertFalse(view(R.id.chball).isEnabled());

        prefs("My Pref").edit().clear().commit();
        open("admin", "admin");
        for (int id : SCHOOLS) assertTrue(view(id).isEnabled() && !checked(id));
        for (int id : PERSONS) assertTrue(view(id).isEnabled() && !checked(id));
        click(R.id.chball);
        for (int id : PERSONS) assertTrue(checked(id) && !view(id).isEnabled());
        click(R.id.chbbey);
        click(R.id.chbadming);
        // After chbadming, it is the only school box still checked or enabled, and every person
        // box is cleared and locked, including those that chball had checked.
        for (int id : SCHOOLS) assertEquals(id == R.id.chbadming, checked(id) || view(id).isEnabled());
        for (int id : PERSONS) assertFalse(checked(id) || view(id).isEnabled());

        click(R.id.bcamera);
        answer(MediaStore.ACTION_IMAGE_CAPTURE, camera(64));
        click(R.id.bsavenews);
        // A picture without a title gives Erreur; so do a title and text with the boxes left as
        // above.
        confirm("Erreur");
        type(main, R.id.txttile, "Kermesse");
        type(main, R.id.txtdescription, "Samedi au stade");
        click(R.id.bsavenews);
        confirm("Erreur");
        assertTrue(shown() instanceof FragmentAddNews);
        // Gives any stray upload time to reach the server before checking that nothing arrived.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertTrue(server.files.isEmpty());
    }

    @Test
    public void morePicturesFillTheFirstFreeSlotAndGoWithTheNews() {
        open("admin", "admin");
        fill();
        click(R.id.bgallery);
        confirm("Joindre des Images");
        assertTrue(shown() instanceof FragmentImage);
        // Leaving for FragmentImage saves the draft in datanews.
        assertEquals("Kermesse", prefs("datanews").getString("title", null));

        int[] slots = {R.id.img2, R.id.img3, R.id.img4, R.id.img5};
        // Picks of width 20 to 23 fill img2 to img5 in order.
        for (int i = 0; i < 4; i++) {
            click(R.id.bgallerya);
            answer(Intent.ACTION_GET_CONTENT, gallery(20 + i));
            assertEquals(20 + i, width((ImageView) view(slots[i])));
        }
        click(R.id.img3);
        confirm("Supprimer ?");
        assertNull(((ImageView) view(R.id.img3)).getDrawable());
        click(R.id.bgallerya);
        // The freed img3 is the first free slot, so the 30-pixel pick goes there and not after
        // img5.
        answer(Intent.ACTION_GET_CONTENT, gallery(30));
        assertEquals(30, width((ImageView) view(R.id.img3)));
        click(R.id.bgallerya);
        answer(Intent.ACTION_GET_CONTENT, gallery(31));
        // With all four slots full, a fifth pick is refused with a toast.
        assertEquals("Seulement 4 imges", ShadowToast.getTextOfLatestToast());

        click(R.id.bback);
        assertTrue(shown() instanceof FragmentAddNews);
        // Back stores "2" in f1, and the draft is restored instead of cleared.
        assertEquals("2", prefs("flag").getString("f1", null));
        assertEquals("Kermesse", text(main.getWindow().getDecorView(), R.id.txttile));
        assertEquals("News", ((Spinner) view(R.id.sptype)).getSelectedItem());
        assertTrue(checked(R.id.chbbey) && checked(R.id.chbparent));
        assertEquals(64, width((ImageView) view(R.id.imgnews)));

        click(R.id.bsavenews);
        waitFor(() -> server.files.size() == 5);
        // news1_1 is the camera picture; img2 to img5 follow in slot order: 20, 30 (the
        // replacement), 22 and 23.
        int[] widths = {64, 20, 30, 22, 23};
        for (int n = 1; n <= 5; n++) assertEquals(widths[n - 1], served("news1_" + n + ".jpg"));
    }

    @Test
    public void pdfWithAPathIsUploadedAndOneWithoutIsRefused() throws Exception {
        open("admin", "admin");
        File pdf = File.createTempFile("cours", ".pdf");
        byte[] bytes = "%PDF-1.4\n1 0 obj <<>> endobj\ntrailer <<>>\n%%EOF\n".getBytes("US-ASCII");
        Files.write(pdf.toPath(), bytes);
        click(R.id.bpdf);
        // A file Uri has a real path, so the screen starts an upload service.
        answer(Intent.ACTION_CHOOSER, new Intent().setData(Uri.fromFile(pdf)));
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the test runs UploadService itself.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        waitFor(() -> server.files.containsKey("namepdf.pdf"));
        assertArrayEquals(bytes, server.files.get("namepdf.pdf"));

        click(R.id.bpdf);
        // A downloads-provider content Uri yields no path, so the screen refuses it and starts
        // nothing.
        answer(Intent.ACTION_CHOOSER, new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/7")));
        assertEquals("Please move your PDF file to internal storage & try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void dateFieldTakesTheDateChosenInThePicker() {
        open("admin", "admin");
        click(R.id.txtdatenews);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        assertTrue(d.isShowing());
        assertEquals(today.get(Calendar.YEAR), d.getDatePicker().getYear());
        assertEquals(today.get(Calendar.MONTH), d.getDatePicker().getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), d.getDatePicker().getDayOfMonth());
        // DatePicker months count from 0, so month index 0 must show as 01 in the field.
        d.updateDate(2025, 0, 9);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2025-01-09", text(main.getWindow().getDecorView(), R.id.txtdatenews));
    }

    @Test
    public void sampleSizeDoublesWhileBothHalvesStayOverTheRequest() {
        // Each row is width, height and the expected sample for a 100 by 100 request. For 4000 by
        // 3000, the halves 2000 and 1500 divided by 1, 2, 4 and 8 stay at or above 100, and
        // 1500/16 is 93, so the result is 16. For 300 by 300, 150/2 is 75, so it is 2. When either
        // half starts below 100, as in 400 by 50, it stays 1.
        int[][] cases = {{4000, 3000, 16}, {300, 300, 2}, {100, 100, 1}, {80, 60, 1}, {400, 50, 1}, {50, 400, 1}};
        for (int[] c : cases) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.outWidth = c[0];
            o.outHeight = c[1];
            assertEquals(c[2], FragmentAddNews.calculateInSampleSize(o, 100, 100));
            // Both image screens must give the same answers.
            assertEquals(c[2], FragmentImage.calculateInSampleSize(o, 100, 100));
        }
    }
}
