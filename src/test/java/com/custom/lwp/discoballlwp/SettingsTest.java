/*
 * Checks the settings screen against the engine: its titles, choices and defaults, and that values
 * set through its preferences change a running engine's size and frame rate on later frames. Each
 * test builds the activity afresh and drives the engine through WallpaperStart's helpers on a
 * recording surface.
 */
package com.custom.lwp.discoballlwp;

import static com.custom.lwp.discoballlwp.WallpaperStart.engine;
import static com.custom.lwp.discoballlwp.WallpaperStart.find;
import static com.custom.lwp.discoballlwp.WallpaperStart.pass;
import static com.custom.lwp.discoballlwp.WallpaperStart.surface;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * setup() runs onCreate, so the preferences exist when the next two fields look them up.
     */
    private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final EditTextPreference fps = (EditTextPreference) settings.findPreference("fps");
    private final ListPreference size = (ListPreference) settings.findPreference("size");
    private final List<String> drawn = new ArrayList<>();

    @Test
    public void theScreenListsBothSettingsWithTheirTextsAndTheDefaultsThatTheEngineUses() {
        assertEquals("Frame rate", fps.getTitle());
        assertEquals("How many frames a second the ball plays", fps.getSummary());
        assertEquals("Size", size.getTitle());
        assertEquals("How much of the screen the ball fills", size.getSummary());
        assertArrayEquals(new CharSequence[] {"Small", "Medium", "Large", "Full screen"}, size.getEntries());
        // The screen's defaults must equal the constants that drawFrame falls back on.
        assertEquals(String.valueOf(DiscoBallWallpaper.DEFAULT_FPS), fps.getText());
        assertEquals(DiscoBallWallpaper.DEFAULT_SIZE, size.getValue());
    }

    @Test
    public void aSizeAndFrameRateChosenThereChangeWhatARunningEngineDraws() throws Exception {
        WallpaperService.Engine engine = engine(find(), surface(drawn));
        engine.onVisibilityChanged(true);
        size.setValue("1");
        fps.setText("5");
        // The first second lets the draw posted at the old rate pick up the new settings; only the
        // second one is counted.
        pass(Duration.ofSeconds(1));
        drawn.clear();
        pass(Duration.ofSeconds(1));
        // At 5 fps the delay is 1000 / 5 = 200 ms, so one second holds five draws.
        assertEquals(5, drawn.size());
        for (String frame : drawn) {
            // Size 1 on 1080×1920 gives width 1080 and top (1920 − 1080) / 2 = 420.
            assertTrue(frame, frame.endsWith(" at [0,420][1080,1500]"));
        }
    }

    @Test
    public void anEmptyFrameRateOrARateOf0KeepsTheAnimationAtTheDefaultRate() throws Exception {
        for (String rate : new String[] {"", "0"}) {
            fps.setText(rate);
            drawn.clear();
            WallpaperService.Engine engine = engine(find(), surface(drawn));
            engine.onVisibilityChanged(true);
            // At the default 20 fps the draws fall at 0, 50, … 950 ms: 20 of them within 999 ms.
            pass(Duration.ofMillis(999));
            // Stops this engine's loop, which would otherwise keep adding to the shared drawn list
            // during the next round.
            engine.onDestroy();
            assertEquals(DiscoBallWallpaper.DEFAULT_FPS, drawn.size());
        }
    }
}
