/*
 * NATIVE graphics mode makes drawing the decor view give real pixels for the PNG; the ping wait
 * comes before the server stops, and the looper is idled before drawing.
 */
package soundboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stats.StatsServer;

/**
 * Starts the app whose resource APK this run has, as Android would: the statistics stand-in on
 * loopback behind the proxy settings, then the launcher activity (create, start, resume). Waits
 * for the ping and writes the screen to target/APP.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which port() reads back.
        StatsServer stats = new StatsServer(0);
        // http.proxyHost is 127.0.0.1 for every test run (pom.xml)
        System.setProperty("http.proxyPort", String.valueOf(stats.port()));

        Activity activity = SoundboardTest.controller().setup().get();
        String app = SoundboardTest.name();
        // Polls every 100 ms for at most 100 rounds, about 10 s, and goes on even if no hit came.
        for (int i = 0; i < 100 && stats.hits(app) == 0; i++) {
            Thread.sleep(100);
        }
        stats.stop();

        // Running the main looper's pending work lets layout finish, so the decor view has its
        // size before the bitmap is made from it.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/" + app + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen: target/" + app + ".png");
    }
}
