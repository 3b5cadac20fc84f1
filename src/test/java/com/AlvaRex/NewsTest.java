/*
 * Tests the news, activity, calendar and blog lists end to end. seed() posts five items to the
 * local server through BTnews; each test logs in, opens a list from the home screen, waits for its
 * rows to be laid out and reads their text back. The assertions fix which rows each user sees and
 * their order. Today's items must show HH:mm and others yyyy-MM-dd, a pull must refresh, taps must
 * open the details and image screens, and a recycler swipe must hide a row only on screen. The
 * remaining tests drive CustomAdapter, DataParser, DataParserB and the downloaders directly.
 */
package com.AlvaRex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A tall screen, so that every row of a list is on it. */
@Config(qualifiers = "h1200dp")
public class NewsTest extends AppTest {
    /**
     * Fixed once when the class loads; items dated with this prefix are the ones expected to show
     * only their time.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Posts an item through BTnews "news"; schools "x.." = Beyrouth, persons "x..x." = Administration and Parents. */
    static void post(String title, String date, String img, String schools, String persons, String type) {
        // Toast count taken before posting, so the wait ends on the toast this post causes and not
        // on an earlier one.
        int n = ShadowToast.shownToastCount();
        // Index 0 is the action, 1 to 4 are title, description, date and image (Base64 or "null"),
        // 5 to 12 are eight Yes/No flags preset to No, and 13 is the type.
        String[] v = {"news", title, title + " texte", date, img, "No", "No", "No", "No", "No", "No", "No", "No",
                type, "null", "null", "null", "null", "No"};
        // schools and persons are joined, so schools fill v[5..7] and persons v[8..12]; for
        // example "x.." + "x..x." = "x..x..x." sets v[5], v[8] and v[11]. Only the first eight
        // characters count, and a shorter pair throws.
        for (int i = 0; i < 8; i++) if ((schools + persons).charAt(i) == 'x') v[5 + i] = "Yes";
        new BTnews(RuntimeEnvironment.getApplication()).execute(v);
        // Any new toast ends the wait, and the next line then requires it to be the success
        // message.
        waitFor(() -> ShadowToast.shownToastCount() > n);
        assertEquals("News enregistree", ShadowToast.getTextOfLatestToast());
    }

    static void seed() {
        // A solid 40 x 30 bitmap saved as JPEG; its width is how waitForImage recognises it.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc2200);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Three News items, one Activite and one Calendrier. The list tests expect them in reverse
        // posting order, Rentree is the only one with a picture, and only Conseil and Rentree
        // among the News items carry today's date.
        post("Reunion", "2023-05-04-10:00:00", "null", "..x", "...x.", "News");
        post("Conseil", TODAY + "-11:15:00", "null", ".x.", "xx...", "News");
        post("Rentree", TODAY + "-08:30:00", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP), "x..", "x..x.", "News");
        post("Kermesse", TODAY + "-17:45:00", "null", ".x.", "..xx.", "Activite");
        post("Examens", "2023-06-12-09:00:00", "null", "..x", "...x.", "Calendrier");
    }

    /** Clicks a home button and waits until the list it opens shows n rows on screen. */
    static <T extends ViewGroup> T open(MainActivity main, int button, int list, int n) {
        // shown() idles so the new fragment's view exists before the list is looked up.
        main.findViewById(button).performClick();
        T v = shown(main).getView().findViewById(list);
        // getChildCount counts only rows laid out on screen, which is why the class asks for a
        // tall screen.
        waitFor(() -> v.getChildCount() == n);
        return v;
    }

    /** The text of view id in each row on screen, joined by "|". */
    static String rows(ViewGroup list, int id) {
        // Lets pending layout and binding finish before the rows are read.
        shadowOf(getMainLooper()).idle();
        ArrayList<String> s = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) s.add(text(list.getChildAt(i), id));
        return String.join("|", s);
    }

    /** A user's pull on a list: the spinner shows and the screen's refresh listener runs. */
    static void pull(SwipeRefreshLayout sw) {
        // setRefreshing does not call the listener, so the private mListener is fetched by
        // reflection and run as a real pull would.
        sw.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(sw, "mListener").onRefresh();
    }

    /** Waits until v shows the seeded 40 x 30 picture. */
    static void waitForImage(ImageView v) {
        waitFor(() -> v.getDrawable() != null);
        // A width of 40 ties the drawable to the seeded bitmap.
        assertEquals(40, ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void newsListShowsTheVisitorsRowsRefreshesAndOpensDetails() {
        seed();
        MainActivity main = login("visiteur", "hello");
        main.findViewById(R.id.bnews).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        ListView lv = news.getView().findViewById(R.id.lvnews);
        // Tapping the row itself, not its details button, must leave the list on screen.
        lv.performItemClick(null, 0, 0);
        assertTrue(shown(main) instanceof NewsFragment);
        // The visitor sees two of the three News items: Rentree and Reunion, not Conseil.
        waitFor(() -> lv.getChildCount() == 2);
        assertEquals("Rentree|Reunion", rows(lv, R.id.txttitle));
        assertEquals("Rentree texte|Reunion texte", rows(lv, R.id.txttext));
        // Rentree is dated today, so only its time shows; Reunion shows its date.
        assertEquals("08:30|2023-05-04", rows(lv, R.id.txtdate));
        waitForImage(lv.getChildAt(0).findViewById(R.id.imgupload));

        post("Nouveau", TODAY + "-12:00:00", "null", "x..", "...x.", "News");
        // A post made after the list loaded stays off it until a refresh.
        assertEquals("Rentree|Reunion", rows(lv, R.id.txttitle));
        SwipeRefreshLayout sw = main.findViewById(R.id.swnews);
        pull(sw);
        // Advances the clock a second so any delayed refresh work can run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> lv.getChildCount() == 3);
        assertEquals("Nouveau|Rentree|Reunion", rows(lv, R.id.txttitle));
        // The fragment's private itemtitle array must be rebuilt along with the rows, so that
        // details taps map to the new order.
        waitFor(() -> ReflectionHelpers.<String[]>getField(news, "itemtitle").length == 3);
        assertEquals("Nouveau", ReflectionHelpers.<String[]>getField(news, "itemtitle")[0]);

        lv.getChildAt(0).findViewById(R.id.bdetails).performClick();
        View details = shown(main).getView();
        assertEquals("Nouveau", text(details, R.id.txttitler));
        // For the visitor the location and person lines are hidden; the next test shows them for
        // admin.
        assertEquals(View.GONE, details.findViewById(R.id.txtloc).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.txtperson).getVisibility());
    }

    @Test
    public void detailsShowTheItemZoomAndOpenTheFullImage() {
        seed();
        MainActivity main = login("admin", "admin");
        // Admin sees all three News items.
        ListView lv = open(main, R.id.bnews, R.id.lvnews, 3);
        lv.getChildAt(0).findViewById(R.id.bdetails).performClick();
        Fragment f = shown(main);
        assertTrue(f instanceof shownewsFragment);
        View d = f.getView();
        // The stored type "News" displays as "Actualités".
        assertEquals("Actualités", text(d, R.id.txttyper));
        assertEquals("Rentree", text(d, R.id.txttitler));
        assertEquals("Rentree texte", text(d, R.id.txtdescriptionr));
        assertEquals("08:30", text(d, R.id.txtdater));
        // Each flag set to Yes becomes a name followed by three spaces; Rentree's "x.." and
        // "x..x." give Beyrouth, then Administration and Parent.
        assertEquals("Beyrouth   ", text(d, R.id.txtloc));
        assertEquals("Administration   Parent   ", text(d, R.id.txtperson));
        assertEquals(View.VISIBLE, d.findViewById(R.id.txtloc).getVisibility());
        ImageView imgr = d.findViewById(R.id.imgr);
        waitForImage(imgr);

        int w = imgr.getWidth(), h = imgr.getHeight();
        View zoom = d.findViewById(R.id.zoumimg);
        // The framework's own zoomIn and zoomOut buttons, found by system id inside the zoom
        // control.
        zoom.findViewById(Resources.getSystem().getIdentifier("zoomIn", "id", "android")).performClick();
        shadowOf(getMainLooper()).idle();
        // Each zoom step adds or removes 10 px on both sides, so one step in and one out restore
        // the start size.
        assertEquals(w + 10, imgr.getWidth());
        assertEquals(h + 10, imgr.getHeight());
        zoom.findViewById(Resources.getSystem().getIdentifier("zoomOut", "id", "android")).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(w, imgr.getWidth());
        assertEquals(h, imgr.getHeight());

        // Tapping the picture opens fragmentimg with the item's title and the full image.
        imgr.performClick();
        f = shown(main);
        assertTrue(f instanceof fragmentimg);
        assertEquals("Rentree", text(f.getView(), R.id.txttitless));
        waitForImage(f.getView().findViewById(R.id.img));
    }

    /**
     * Sends one gesture at height y through the x points, 20 ms apart: DOWN at the first, UP at
     * the last and MOVE between, so at least two points are needed.
     */
    static void drag(View v, float y, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], y, 0));
        }
    }

    @Test
    public void recyclerRowSwipedLeftOrRightLeavesTheScreenNotTheServer() {
        seed();
        MainActivity main = login("admin", "admin");
        RecyclerView rc = open(main, R.id.bnewsrc, R.id.rcnews, 3);
        assertEquals("Rentree|Conseil|Reunion", rows(rc, R.id.txttitle));
        assertEquals("08:30|11:15|2023-05-04", rows(rc, R.id.txtdate));

        View row = rc.getChildAt(1);
        // Drags the middle row, Conseil, right from x 20 to 300.
        drag(rc, row.getTop() + row.getHeight() / 2f, 20, 40, 80, 140, 200, 260, 300, 300);
        waitFor(() -> rc.getAdapter().getItemCount() == 2);
        // A second of idling lets the removal animation finish before the rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Rentree|Reunion", rows(rc, R.id.txttitle));

        row = rc.getChildAt(0);
        // Drags the first row, Rentree, left from x 300 to 20.
        drag(rc, row.getTop() + row.getHeight() / 2f, 300, 280, 240, 180, 120, 60, 20, 20);
        waitFor(() -> rc.getAdapter().getItemCount() == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Reunion", rows(rc, R.id.txttitle));

        main.onBackPressed();
        shown(main);
        // Reopening reloads from the server and shows all three rows again, so swipes removed
        // nothing there.
        RecyclerView again = open(main, R.id.bnewsrc, R.id.rcnews, 3);
        assertEquals("Rentree|Conseil|Reunion", rows(again, R.id.txttitle));
    }

    @Test
    public void activitiesAndCalendarShowOnlyTheirType() {
        seed();
        MainActivity main = login("admin", "admin");
        // Only the Activite item is listed; it is dated today, so only its time shows.
        ListView lv = open(main, R.id.bactivite, R.id.lvactivity, 1);
        assertEquals("Kermesse", rows(lv, R.id.txttitle));
        assertEquals("17:45", rows(lv, R.id.txtdate));
        main.onBackPressed();
        shown(main);
        // Only the Calendrier item is listed; its past date shows in full.
        lv = open(main, R.id.bcalendrier, R.id.lvcalendrier, 1);
        assertEquals("Examens", rows(lv, R.id.txttitle));
        assertEquals("2023-06-12", rows(lv, R.id.txtdate));
    }

    @Test
    public void blogsFilterBySchoolAndOpenTheFilteredRowsUrl() {
        MainActivity main = login("visiteur", "hello");
        // The blogs come from the server's own data, not from seed().
        ListView lv = open(main, R.id.bblogs, R.id.lvblog, 5);
        assertEquals("Sciences|Arts plastiques|Lecture|Sport|Musique", rows(lv, R.id.txtblogs));
        FragmentBlogs f = (FragmentBlogs) shown(main);
        ((Spinner) main.findViewById(R.id.splocb)).setSelection(2);
        // Waits for both the rows on screen and the fragment's items array to shrink to the two
        // rows of the chosen school.
        waitFor(() -> lv.getChildCount() == 2 && f.items.length == 2);
        assertEquals("Arts plastiques|Musique", rows(lv, R.id.txtblogs));

        // The second filtered row must open its own URL, so the URL is taken from the filtered
        // list and not from the row's place in the full one.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://blogs.school.example/bchamoun-musique", view.getDataString());
    }

    @Test
    public void blogsRefreshEndsAndNeitherLeavingNorATapWithoutUrlsCrashes() {
        MainActivity main = login("visiteur", "hello");
        open(main, R.id.bblogs, R.id.lvblog, 5);
        SwipeRefreshLayout sw = main.findViewById(R.id.swblog);
        pull(sw);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The spinner must stop by itself once the refresh answer arrives.
        assertFalse(sw.isRefreshing());
        // Leaving while a refresh is still running must not crash, and home must show afterwards.
        pull(sw);
        main.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shown(main) instanceof HomeFragment);

        // With the server stopped the blog load fails with a toast, and a tap on the empty list
        // then starts nothing.
        server.stop();
        main.findViewById(R.id.bblogs).performClick();
        ListView lv = shown(main).getView().findViewById(R.id.lvblog);
        waitFor(() -> ShadowToast.showedToast("Unsuccess,no data  Retrieve"));
        lv.performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void downloadsThatCannotConnectSaySo() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView lv = new ListView(a);
        // Neither address has a scheme, so new URL throws MalformedURLException, an IOException,
        // and each downloader shows its own failure toast.
        new DownloaderB(a, "school-news.example/portal/getblogs.php", lv, "all").execute();
        waitFor(() -> ShadowToast.showedToast("Unsuccess,no data  Retrieve"));
        new Downloader(a, "news.school.example/app/getnews2.php", lv).execute();
        waitFor(() -> ShadowToast.showedToast("Pas de Donnee"));
    }

    static Spacecraft item(String title, String date) {
        Spacecraft s = new Spacecraft();
        s.setStitle(title);
        s.setSdate(date);
        return s;
    }

    @Test
    public void adapterShowsTimeForTodayAndDateOtherwise() {
        // Yesterday is found by subtracting 86,400,000 ms, one day, from now.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000));
        ArrayList<Spacecraft> items = new ArrayList<>();
        // Today at 00:00:00 and 23:59:59 must show times; yesterday's 23:59:59 and a leap day must
        // show dates.
        for (String d : new String[]{TODAY + "-00:00:00", TODAY + "-23:59:59", yesterday + "-23:59:59", "2020-02-29-12:00:00"})
            items.add(item("t", d));
        CustomAdapter a = new CustomAdapter(RuntimeEnvironment.getApplication(), items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Each row is built new with getView, with no view to recycle.
        for (int i = 0; i < 4; i++) parent.addView(a.getView(i, null, parent));
        assertEquals("00:00|23:59|" + yesterday + "|2020-02-29", rows(parent, R.id.txtdate));
    }

    @Test
    public void aRecycledRowKeepsNoImageOfTheItemItShowedBefore() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The server serves old.jpg; missing.jpg stays unknown to it.
        server.files.put("old.jpg", jpeg.toByteArray());
        ArrayList<Spacecraft> items = new ArrayList<>();
        for (String img : new String[]{"old.jpg", "missing.jpg"}) {
            items.add(item(img, TODAY + "-08:00:00"));
            items.get(items.size() - 1).setSimgnews(img);
        }
        CustomAdapter a = new CustomAdapter(RuntimeEnvironment.getApplication(), items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The counter is registered before any image request, so both requests are counted.
        AtomicInteger answered = answered();
        View row = a.getView(0, null, parent);
        // The row first shown for old.jpg is reused for missing.jpg.
        a.getView(1, row, parent);
        // Both image requests have finished, so a late answer for old.jpg would already have been
        // delivered.
        waitFor(() -> answered.get() == 2);
        assertNull(((ImageView) row.findViewById(R.id.imgupload)).getDrawable());
    }

    @Test
    public void badAnswerShowsOnePasDeDonneesRow() {
        // A row lacking the expected fields, an object instead of an array, and text that is not
        // JSON must each give one placeholder row.
        for (String json : new String[]{"[{\"Title\":\"t\",\"Description\":\"d\"}]", "{}", "<html>"}) {
            ListView lv = new ListView(RuntimeEnvironment.getApplication());
            new DataParser(RuntimeEnvironment.getApplication(), json, lv).execute();
            waitFor(() -> lv.getAdapter() != null);
            assertEquals(1, lv.getAdapter().getCount());
            assertEquals("Pas de Données", text(lv.getAdapter().getView(0, null, lv), R.id.txttitle));
        }
    }

    @Test
    public void blogParserKeepsAllOrOneSchool() {
        String json = "[{\"titreb\":\"A\",\"URL_Blogs\":\"u1\",\"Location_Blogs\":\"Tyr\"},"
                + "{\"titreb\":\"B\",\"URL_Blogs\":\"u2\",\"Location_Blogs\":\"Beyrouth\"},"
                + "{\"titreb\":\"C\",\"URL_Blogs\":\"u3\",\"Location_Blogs\":\"Tyr\"}]";
        // Each case pairs a filter with the titles expected: "all" keeps every row, a school name
        // keeps the rows whose Location_Blogs matches it, and a school with no rows gives an empty
        // list.
        String[][] cases = {{"all", "A|B|C"}, {"Tyr", "A|C"}, {"Bchamoun", ""}};
        for (String[] c : cases) {
            ListView lv = new ListView(RuntimeEnvironment.getApplication());
            new DataParserB(RuntimeEnvironment.getApplication(), json, lv, c[0]).execute();
            waitFor(() -> lv.getAdapter() != null);
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            // With no rows nothing is added, so rows() joins nothing into "".
            for (int i = 0; i < lv.getAdapter().getCount(); i++) parent.addView(lv.getAdapter().getView(i, null, parent));
            assertEquals(c[1], rows(parent, R.id.txtblogs));
        }
    }
}
