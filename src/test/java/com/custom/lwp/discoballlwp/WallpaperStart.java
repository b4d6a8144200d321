/*
 * Does the system's side of running the wallpaper on the JVM. It supplies a fake surface that
 * records draws, a lookup of the wallpaper service, an engine started in the system's order, and a
 * clock pass on the main looper. The other tests import these helpers, and the start test strings
 * them together and prints the recorded frames.
 */
package com.custom.lwp.discoballlwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android is not here, so this class does the system's part under Robolectric. It finds the
 * wallpaper by its intent action, reads its WallpaperInfo, shows its engine on a phone-sized surface for
 * a few seconds and prints what was drawn. Run it with: mvn test -Dtest=WallpaperStart
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
    /** A phone screen's surface whose canvases note each frame drawn, as "n01 at [left,top][right,bottom]". */
    static SurfaceHolder surface(List<String> drawn) {
        Context context = RuntimeEnvironment.getApplication();
        // A dynamic proxy implements SurfaceHolder; every call except lockCanvas answers null, so
        // unlockCanvasAndPost does nothing.
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) ->
                        !method.getName().equals("lockCanvas") ? null
                        : new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
                            @Override
                            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                                // Robolectric's shadow remembers which resource id decoded the
                                // bitmap; its entry name gives the frame, and toShortString gives
                                // [left,top][right,bottom].
                                drawn.add(context.getResources().getResourceEntryName(
                                        shadowOf(bitmap).getCreatedFromResId()) + " at " + dst.toShortString());
                            }
                        });
    }

    /** The wallpaper that the package manager offers, read as the picker reads it. */
    static WallpaperInfo find() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // GET_META_DATA is needed because WallpaperInfo reads the description and settings
        // activity from the service's meta-data; with no match, get(0) throws.
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        return new WallpaperInfo(context, found.get(0));
    }

    /** Creates the wallpaper's service and its engine, and hands the engine the surface. */
    static WallpaperService.Engine engine(WallpaperInfo info, SurfaceHolder surface) throws Exception {
        // The class comes from the manifest entry found, so this starts whatever wallpaper service
        // the package declares.
        WallpaperService service = Robolectric.buildService(
                Class.forName(info.getServiceName()).asSubclass(WallpaperService.class)).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        // Same order as the system: create, surface created, surface changed. Nothing is drawn
        // yet, since the engine stays invisible until the caller says otherwise.
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, 1080, 1920);
        return engine;
    }

    static void pass(Duration time) {
        // Runs every main-looper task that falls due within the time while advancing the fake
        // clock, which is what fires the posted draws.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void start() throws Exception {
        WallpaperInfo info = find();
        System.out.println("Wallpaper: " + info.loadDescription(RuntimeEnvironment.getApplication().getPackageManager()));
        System.out.println("Settings activity: " + info.getSettingsActivity());
        List<String> drawn = new ArrayList<>();
        WallpaperService.Engine engine = engine(info, surface(drawn));
        engine.onVisibilityChanged(true);
        pass(Duration.ofSeconds(3));
        // Hiding stops the loop, and the extra second shows that no draw follows.
        engine.onVisibilityChanged(false);
        pass(Duration.ofSeconds(1));
        drawn.forEach(System.out::println);
        System.out.println(drawn.size() + " frames drawn in 3 seconds shown, then hidden");
    }
}
