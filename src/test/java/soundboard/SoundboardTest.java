/*
 * Each subclass passes the raw sound its b5 copies. The @Before hook makes Robolectric's
 * MediaPlayer report every data source into played, so tests compare sounds without audio. Views
 * are looked up by resource name rather than through an R class, so one test body fits either app.
 * Tests drive the activity through ActivityController, then read what it left: files on external
 * storage, system settings, toasts, dialogs, preferences and StatsServer hits.
 */
package soundboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stats.StatsServer;

/**
 * The jobs both apps share, run on the app whose resource APK this test run has: its launcher
 * activity is started from the manifest as Android would, and views are found by their names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SoundboardTest {
    protected final Context app = RuntimeEnvironment.getApplication();
    /** The sounds the app's MediaPlayers were given, in order. */
    protected final List<DataSource> played = new ArrayList<>();
    /** The raw sound that b5 plays after b1 is tapped. */
    private final int soundOfB5;

    /**
     * The raw resource id whose bytes the set-as test expects in every written file.
     */
    protected SoundboardTest(int soundOfB5) {
        this.soundOfB5 = soundOfB5;
    }

    @Before
    public void recordPlayedSounds() {
        // Robolectric asks this provider about each data source a MediaPlayer is given, so every
        // call both records the source and describes it as 1000 ms long and prepared with no
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /** The app's launcher activity, from its manifest, with the intent that Android starts it with. */
    protected static ActivityController<? extends Activity> controller() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so no app's activity class is named
        // here; a package without one gives null and fails on getComponent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    /** The app's name in the statistics ping and its preferences file: the last part of its package. */
    static String name() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // For example, it.softwares.omosessuale gives omosessuale; a name without a dot comes back
        // whole, since lastIndexOf gives -1.
        return app.substring(app.lastIndexOf('.') + 1);
    }

    protected Activity launch() throws ClassNotFoundException {
        // setup takes a new activity through create, start and resume, so every call counts as one
        // more launch for the rater and statistics tests.
        return controller().setup().get();
    }

    protected View view(Activity activity, String id) {
        // getIdentifier resolves the name in the running app's package and gives 0 for a name it
        // lacks.
        return activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    protected void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    protected DataSource sound(int raw) {
        // The android.resource form built from package and raw id, in which the played entries are
        // compared.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw);
    }

    protected static int icon(Activity activity, int id) {
        // Reads the resource id that the button's current drawable was loaded from, so it can be
        // compared with R.drawable values.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launchOpensTheScreenInListenModeWithTheAdBanner() throws Exception {
        Activity activity = launch();

        assertEquals(View.GONE, view(activity, "spinner1").getVisibility());
        assertTrue(((RadioButton) view(activity, "radioButton1")).isChecked());
        assertTrue(((ViewGroup) view(activity, "ads")).getChildAt(0) instanceof AdView);
        assertEquals(1, app.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
    }

    @Test
    public void radioButtonsSwitchModeAndEveryResumeGoesBackToListen() throws Exception {
        ActivityController<? extends Activity> controller = controller().setup();
        Activity activity = controller.get();
        View spinner = view(activity, "spinner1");

        click(activity, "radioButton2");
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertFalse(((RadioButton) view(activity, "radioButton1")).isChecked());
        click(activity, "radioButton1");
        assertEquals(View.GONE, spinner.getVisibility());

        click(activity, "radioButton2");
        // Pausing and resuming the same activity must drop set-as mode, even though radioButton2
        // was checked.
        controller.pause().resume();
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(((RadioButton) view(activity, "radioButton1")).isChecked());
    }

    @Test
    public void setAsCopiesTheSoundAndMakesItTheDefaultOfTheChosenType() throws Exception {
        Activity activity = launch();
        File folder = new File(Environment.getExternalStorageDirectory(), "Notifications");
        click(activity, "b1");
        click(activity, "b5");
        // b1 chooses the group whose b5 sound is soundOfB5; in listen mode b5 only plays, so
        // nothing is written yet.
        assertFalse("listen mode only plays", folder.exists());

        byte[] sound = app.getResources().openRawResource(soundOfB5).readAllBytes();
        String[] files = {"suoneria.mp3", "notifica.mp3", "sveglia.mp3"};
        String[] settings = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
        click(activity, "radioButton2");
        // The spinner position picks file and setting together; for example, position 1 writes
        // notifica.mp3 and sets NOTIFICATION_SOUND.
        for (int type = 0; type < 3; type++) {
            ((Spinner) view(activity, "spinner1")).setSelection(type);
            click(activity, "b5");
            assertArrayEquals(sound, Files.readAllBytes(new File(folder, files[type]).toPath()));
            assertNotNull(Settings.System.getString(activity.getContentResolver(), settings[type]));
            assertEquals("Il suono è stato impostato", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void setAsShowsTheCopyErrorWhenTheFileCannotBeWritten() throws Exception {
        File taken = new File(Environment.getExternalStorageDirectory(), "Notifications/suoneria.mp3/other");
        // A directory in the place of suoneria.mp3, the file for the spinner's first position,
        // makes the app's write fail, and the toast carries that path with Is a directory.
        assertTrue(taken.getParentFile().mkdirs() && taken.createNewFile());
        Activity activity = launch();

        click(activity, "radioButton2");
        click(activity, "b5");
        assertTrue(ShadowToast.showedToast(
                "Errore durante la copia della suoneria!\n" + taken.getParent() + " (Is a directory)"));
    }

    @Test
    public void setAsKeepsTheDefaultWhenTheMediaStoreAddsNoRow() throws Exception {
        // Replaces the media store with a provider whose insert returns null, so the app gets no
        // row to point the ringtone at.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/before");
        Activity activity = launch();

        click(activity, "radioButton2");
        click(activity, "b5");
        assertEquals("content://media/before", Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Errore durante l'assegnazione della suoneria!"));
    }

    @Test
    public void helpShowsTheInstructions() throws Exception {
        click(launch(), "ImageButton01");

        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertTrue(shadowOf(help).getMessage().toString().startsWith("Utilizza i 3 pulsanti grandi"));
    }

    @Test
    public void ratePromptFromTheThirdLaunchTwoDaysAfterTheFirst() throws Exception {
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        // Traced: three launches on the first day give no prompt. After clearing, the second
        // launch is two days later but too early in count, and the third prompts. Later prompts
        // add to the same shown list, reaching 3 after Più tardi and staying there after No,
        // grazie.
        launch();
        launch();
        launch();
        assertTrue("not before two days", ShadowDialog.getShownDialogs().isEmpty());

        // Clearing the rater file restarts both the launch count and the first-launch date.
        rater.edit().clear().commit();
        launch();
        twoDaysPass(rater);
        launch();
        assertTrue("not before the third launch", ShadowDialog.getShownDialogs().isEmpty());
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog, "Rate " + app.getString(app.getApplicationInfo().labelRes));
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        launch();
        tap(ShadowDialog.getLatestDialog(), "Più tardi");
        launch();
        assertEquals("Più tardi asks again", 3, ShadowDialog.getShownDialogs().size());
        tap(ShadowDialog.getLatestDialog(), "No, grazie");
        launch();
        assertEquals("No, grazie never again", 3, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Clicks the first view whose text contains the given text, compared case-insensitively; no
     * match throws from get(0).
     */
    private static void tap(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void twoDaysPass(SharedPreferences rater) {
        long first = rater.getLong("date_firstlaunch", 0);
        // Two days are 2 × 24 × 60 × 60 × 1000 = 172800000 ms; moving the stored first launch back
        // by that much makes it two days old without touching the clock.
        rater.edit().putLong("date_firstlaunch", first - 2 * 24 * 60 * 60 * 1000L).commit();
    }

    @Test
    public void statisticsPingIsSentOnEachLaunchUntilThePageAnswers() throws Exception {
        // With the run's own proxy settings the page can't be reached, so primoavvio stays false.
        // Once the proxy points at a StatsServer, the next launch gets a 200, sets primoavvio and
        // counts one hit, and a further launch sends nothing.
        String name = name();
        SharedPreferences prefs = app.getSharedPreferences(name, 0);
        Class<?> activityClass = launch().getClass();
        awaitPing(activityClass);
        assertFalse("unreachable page", prefs.getBoolean("primoavvio", false));

        StatsServer stats = new StatsServer(0);
        String closedPort = System.getProperty("http.proxyPort");
        // The app's request goes through the JVM proxy settings, so changing only the port sends
        // it to this loopback server.
        System.setProperty("http.proxyPort", String.valueOf(stats.port()));
        try {
            launch();
            awaitPing(activityClass);
            assertTrue(prefs.getBoolean("primoavvio", false));
            assertEquals(1, stats.hits(name));
            launch();
            awaitPing(activityClass);
            assertEquals("never after a 200", 1, stats.hits(name));
        } finally {
            stats.stop();
            System.setProperty("http.proxyPort", closedPort);
        }
    }

    /** Waits for the statistics threads that the activity started. */
    private static void awaitPing(Class<?> activityClass) throws InterruptedException {
        // Only threads whose class is declared inside the activity class are joined, each for at
        // most 10 s; finished threads are no longer listed, so they need no wait.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == activityClass) {
                thread.join(10000);
            }
        }
    }
}
