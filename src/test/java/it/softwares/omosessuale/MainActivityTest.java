/*
 * Runs the shared SoundboardTest checks on this two-group app and adds its own: b1 and b2 set the
 * group in Sel, and the round buttons play from that group. mPlayer holds the latest player, which
 * the next sound releases and b12 stops.
 */
package it.softwares.omosessuale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import soundboard.SoundboardTest;

public class MainActivityTest extends SoundboardTest {

    public MainActivityTest() {
        // suoneria is the sound the shared set-as test expects b5 to copy after b1.
        super(R.raw.suoneria);
    }

    @Test
    public void groupButtonsHighlightThemselvesAndSetTheGroup() throws Exception {
        MainActivity activity = (MainActivity) launch();

        activity.findViewById(R.id.b2).performClick();
        // b2 gives group 0 and b1 gives group 1, the reverse of their order.
        assertEquals(0, activity.Sel);
        assertEquals(R.drawable.suone, icon(activity, R.id.b1));
        assertEquals(R.drawable.varie_on, icon(activity, R.id.b2));

        activity.findViewById(R.id.b1).performClick();
        assertEquals(1, activity.Sel);
        assertEquals(R.drawable.suone_on, icon(activity, R.id.b1));
        assertEquals(R.drawable.varie, icon(activity, R.id.b2));
    }

    @Test
    public void roundButtonsPlayTheSoundOfTheChosenGroup() throws Exception {
        MainActivity activity = (MainActivity) launch();

        // The first b6 plays from the group the activity starts with (o_bamb); after b2 picks
        // group 0, b6 plays pompiere.
        activity.findViewById(R.id.b6).performClick();
        activity.findViewById(R.id.b2).performClick();
        activity.findViewById(R.id.b6).performClick();
        assertEquals(Arrays.asList(sound(R.raw.o_bamb), sound(R.raw.pompiere)), played);
    }

    @Test
    public void eachSoundReleasesThePlayerBeforeIt() throws Exception {
        MainActivity activity = (MainActivity) launch();

        activity.findViewById(R.id.b6).performClick();
        // mPlayer is replaced on each sound, so the first player is kept here to check it after
        // the second tap.
        MediaPlayer first = activity.mPlayer;
        activity.findViewById(R.id.b6).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void stopButtonStopsTheSoundThatIsPlaying() throws Exception {
        MainActivity activity = (MainActivity) launch();

        activity.findViewById(R.id.b6).performClick();
        assertTrue(activity.mPlayer.isPlaying());
        activity.findViewById(R.id.b12).performClick();
        assertFalse(activity.mPlayer.isPlaying());
    }
}
