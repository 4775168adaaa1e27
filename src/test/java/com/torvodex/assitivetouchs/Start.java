/*
 * Drives the app the way the platform would, with each step taken from what the app itself asked
 * for. The launcher class is looked up from the package manager, the activity's started intents
 * are drained, and the overlay-permission request is answered after the shadow grant is switched
 * on. The service intent is then taken from the queue the activity filled, the service is built
 * from it, and the picture of the button is taken from the window manager's shadow.
 */
package com.torvodex.assitivetouchs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.torvodex.assitivetouchs.service.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric is the device: opens the launcher activity as a user
 * would, grants the overlay permission in the screen the app opens, runs the service the app
 * starts, and saves pictures of the main screen and of the floating button under target/.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The class comes from the manifest's launch intent, so the test follows whichever
        // activity the manifest names.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName());

        Intent overlayScreen = null;
        Intent asked;
        // Every started activity is printed; if several ask for the overlay screen, the last one
        // is kept, and none leaves overlayScreen null.
        while ((asked = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("The app asked for " + asked);
            if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.getAction())) {
                overlayScreen = asked;
            }
        }
        // The grant is switched on before the result is delivered, so the activity's result
        // handling sees the permission as held.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlayScreen, Activity.RESULT_OK, null);

        // The intent the activity sent after the grant, read from the application's queue of
        // started services.
        Intent serviceIntent = shadowOf(application).getNextStartedService();
        System.out.println("Started service " + serviceIntent);
        // create runs onCreate and startCommand runs onStartCommand with flags 0 and start id 1,
        // which adds the button's window.
        Robolectric.buildService(EasyTouchService.class, serviceIntent).create().startCommand(0, 1);
        // Runs work posted to the main looper so both views are laid out before they are drawn.
        shadowOf(Looper.getMainLooper()).idle();

        save(activity.getWindow().getDecorView(), "target/main-screen.png");
        WindowManager windowManager = (WindowManager) application.getSystemService(Application.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The service added the button after the activity's window existed, so it is the last view
        // the window manager holds.
        save(windows.get(windows.size() - 1), "target/floating-button.png");
        System.out.println("Saved target/main-screen.png and target/floating-button.png");
    }

    private static void save(View view, String path) throws Exception {
        // The bitmap takes the view's laid-out size; a view with zero width or height cannot give
        // a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        FileOutputStream out = new FileOutputStream(path);
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
