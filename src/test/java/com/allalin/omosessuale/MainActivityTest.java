/*
 * Runs the shared SoundboardTest checks on this app and adds its own: tapping b1, b2 or b3 chooses
 * a group, which sets Sel and swaps the icons of the round buttons, and each round button then
 * plays its icon's sound in that group.
 */
package com.allalin.omosessuale;

import static org.junit.Assert.assertEquals;

import com.allalin.daicazzo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import soundboard.SoundboardTest;

public class MainActivityTest extends SoundboardTest {

    public MainActivityTest() {
        // b5 copies bdai_ud in the shared set-as test, which taps b1 first.
        super(R.raw.bdai_ud);
    }

    @Test
    public void groupButtonsHighlightThemselvesAndLoadTheirIcons() throws Exception {
        MainActivity activity = (MainActivity) launch();

        activity.findViewById(R.id.b2).performClick();
        // Sel is not the button's position: b2 gives group 0 and b3 gives group 2.
        assertEquals(0, activity.Sel);
        assertEquals(Arrays.asList(R.drawable.dai, R.drawable.vaffa_on, R.drawable.varie,
                R.drawable.b1, R.drawable.bvaf_amb, R.drawable.b3, R.drawable.b4, R.drawable.b2), icons(activity));

        activity.findViewById(R.id.b3).performClick();
        assertEquals(2, activity.Sel);
        assertEquals(Arrays.asList(R.drawable.dai, R.drawable.vaffa, R.drawable.varie_on,
                R.drawable.bvar_sv, R.drawable.bvar_gni, R.drawable.bvar_fiod, R.drawable.bvar_pug, R.drawable.b2),
                icons(activity));
    }

    /**
     * Icons of b1 to b3, then b5 to b9 with b4 left out, in the order the expected lists use; the
     * Object type lets assertEquals compare it with them.
     */
    private static Object icons(MainActivity activity) {
        return Arrays.asList(icon(activity, R.id.b1), icon(activity, R.id.b2), icon(activity, R.id.b3),
                icon(activity, R.id.b5), icon(activity, R.id.b6), icon(activity, R.id.b7), icon(activity, R.id.b8),
                icon(activity, R.id.b9));
    }

    @Test
    public void roundButtonsPlayTheSoundOfTheirIconInTheChosenGroup() throws Exception {
        MainActivity activity = (MainActivity) launch();

        activity.findViewById(R.id.b3).performClick();
        activity.findViewById(R.id.b8).performClick();
        activity.findViewById(R.id.b2).performClick();
        activity.findViewById(R.id.b9).performClick();
        activity.findViewById(R.id.b1).performClick();
        activity.findViewById(R.id.b10).performClick();
        // Traced: b3 picks group 2 and b8 plays bvar_pug, b2 picks group 0 and b9 plays b2, then
        // b1 picks its group and b10 plays bdai_c2; group taps add nothing, so there are exactly
        // three sounds.
        assertEquals(Arrays.asList(sound(R.raw.bvar_pug), sound(R.raw.b2), sound(R.raw.bdai_c2)), played);
    }

    @Test
    public void eachSoundReleasesItsPlayerWhenItEnds() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener keeps every shadow as its player is made, so the last one belongs to the
        // player b5 started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = (MainActivity) launch();

        activity.findViewById(R.id.b5).performClick();
        // One second covers the 1000 ms duration that SoundboardTest gives every sound, so the
        // sound reaches its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }
}
