/*
 * Checks the wallpaper end to end as the picker sees it: its description and settings activity,
 * and the order, position and rate of frames while it is shown. It also checks the wrap from n300
 * to n01, and that each stop and restart resumes from the stored frame.
 */
package com.custom.lwp.discoballlwp;

import static com.custom.lwp.discoballlwp.WallpaperStart.engine;
import static com.custom.lwp.discoballlwp.WallpaperStart.find;
import static com.custom.lwp.discoballlwp.WallpaperStart.pass;
import static com.custom.lwp.discoballlwp.WallpaperStart.surface;
import static org.junit.Assert.assertEquals;

import android.app.WallpaperInfo;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final List<String> drawn = new ArrayList<>();

    @Test
    public void thePickerFindsTheWallpaperWhichPlaysTheFramesInTurnWhileShown() throws Exception {
        WallpaperInfo info = find();
        assertEquals("A spinning disco ball on your home screen.",
                info.loadDescription(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(SettingsActivity.class.getName(), info.getSettingsActivity());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("fps", "10").commit();
        WallpaperService.Engine engine = engine(info, surface(drawn));
        engine.onVisibilityChanged(true);
        // Draws fall at 0, 100, … 1900 ms, giving 20 frames; 1999 ms ends just before a 21st.
        pass(Duration.ofMillis(1999));
        engine.onVisibilityChanged(false);
        pass(Duration.ofSeconds(2));
        assertEquals(20, drawn.size());
        for (int i = 0; i < drawn.size(); i++) {
            // Size 0.5 on 1080×1920 puts the 540-wide ball at left 270 and top 690.
            assertEquals(String.format("n%02d at [270,690][810,1230]", i + 1), drawn.get(i));
        }
    }

    @Test
    public void afterN300ComesN01AndItGoesOnWhereItStoppedOnlyWhileShownOnASurface() throws Exception {
        SurfaceHolder surface = surface(drawn);
        WallpaperService.Engine engine = engine(find(), surface);
        engine.onVisibilityChanged(true);
        // At 20 fps the 15 s hold draws at 0, 50, … 15000 ms: 301 draws, so the 300th is n300 and
        // the 301st wraps to n01.
        pass(Duration.ofSeconds(15));
        assertEquals(List.of("n300", "n01"), names(drawn.subList(299, 301)));
        // From here, destroying the surface stops the loop and the surface change draws n02.
        // Hiding stops it again, showing draws n03, and onDestroy cancels the rest, so the last
        // second adds nothing.
        engine.onSurfaceDestroyed(surface);
        pass(Duration.ofSeconds(1));
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, 0, 1080, 1920);
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        pass(Duration.ofSeconds(1));
        assertEquals(List.of("n300", "n01", "n02", "n03"), names(drawn.subList(299, drawn.size())));
    }

    static List<String> names(List<String> drawn) {
        // Keeps the text before the first space, which is the frame name.
        return drawn.stream().map(frame -> frame.split(" ")[0]).toList();
    }
}
