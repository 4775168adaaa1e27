package com.torvodex.assitivetouchs.service;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvodex.assitivetouchs.EasyTouchApplication;
import com.torvodex.assitivetouchs.activity.AllAppActivity;
import com.torvodex.assitivetouchs.activity.DeviceAdminActivity;
import com.torvodex.assitivetouchs.adapter.AppListAdapter;
import com.torvodex.assitivetouchs.data.ActionRegistry;
import com.torvodex.assitivetouchs.model.AppInfo;
import com.torvodex.assitivetouchs.prefs.LockDelayPrefs;
import com.torvodex.assitivetouchs.prefs.PrefsHelper;
import com.torvodex.assitivetouchs.util.ToastUtil;
import com.futuretech.assitivetouch.R;

/**
 * Shows the floating button over other apps and runs the actions of its gestures and of its
 * panel's slots. Every screen sends the start action after a change, so each start rebuilds the
 * button from the stored settings; the stop action removes everything and ends the service.
 */
public class EasyTouchService extends Service {

    public static final String ACTION_STOP = "com.truiton.foregroundservice.action.stopforeground";
    public static final String EXTRA_ADD_APP = "add_app_key";
    public static final String EXTRA_POS = "pos";

    /**
     * Written as the screen-off timeout by lock delay; Android raises it to its own minimum.
     */
    static final int SHORT_SCREEN_TIMEOUT = 1000;
    static final String KEY_SAVED_SCREEN_TIMEOUT = "saved_screen_timeout";

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "easy_touch_service";
    /**
     * The slide to the edge in ms, by stored speed 1 (smooth), 2 (normal) and 3 (quick).
     */
    private static final int[] SLIDE_DURATIONS = {600, 400, 200};

    private EasyTouchApplication app;
    private WindowManager windowManager;
    private GestureDetector gestureDetector;
    ValueAnimator slideAnimator;
    private BroadcastReceiver screenOffReceiver;
    private boolean torchOn;

    /**
     * The button's window and its layout; the params outlive a rebuild, so the button keeps its
     * place. floatingView is null while no button is shown.
     */
    ImageView floatingView;
    WindowManager.LayoutParams buttonParams;
    /**
     * The panel's window and its grid of slots; both null while the panel is closed.
     */
    View panelView;
    GridView panelGrid;

    /**
     * Runs the single-tap action when the button is clicked. The gesture detector clicks the
     * button on a confirmed single tap, so accessibility clicks do the same as a tap.
     */
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            runAction(app.getIntPref("one_click"));
        }
    }

    /**
     * Turns the button's touches into a single tap, a double tap or a long press.
     */
    class ButtonGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return floatingView.performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            runAction(app.getIntPref("double_click"));
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            runAction(app.getIntPref("long_press"));
        }
    }

    /**
     * Feeds every touch to the gesture detector, and moves the button's window with the finger
     * once it has moved further than a tap could; letting go after such a drag slides the
     * button to the nearer side edge.
     */
    class ButtonTouchListener implements View.OnTouchListener {
        private int startX;
        private int startY;
        private float downX;
        private float downY;
        private boolean dragging;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    slideAnimator.cancel();
                    startX = buttonParams.x;
                    startY = buttonParams.y;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    int slop = ViewConfiguration.get(EasyTouchService.this).getScaledTouchSlop();
                    dragging = dragging || dx * dx + dy * dy > slop * slop;
                    if (dragging) {
                        buttonParams.x = startX + dx;
                        buttonParams.y = startY + dy;
                        windowManager.updateViewLayout(floatingView, buttonParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        slideToEdge();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Moves the button's window to each x the slide animation reaches.
     */
    class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            buttonParams.x = (Integer) animation.getAnimatedValue();
            windowManager.updateViewLayout(floatingView, buttonParams);
        }
    }

    /**
     * Runs the tapped slot, then closes the panel.
     */
    class SlotClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            runSlot(position);
            closePanel();
        }
    }

    /**
     * Closes the panel on a tap outside its slots, which lands on the full-screen root.
     */
    class OutsideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            closePanel();
        }
    }

    /**
     * Puts back the user's screen-off timeout once lock delay has turned the screen off.
     */
    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            restoreScreenTimeout();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up what every button shares. The defaults are stored here too, so every gesture and
     * slot holds an action even when the service starts before any screen stored them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        app = (EasyTouchApplication) getApplication();
        app.initialize();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        gestureDetector = new GestureDetector(this, new ButtonGestureListener());
        slideAnimator = new ValueAnimator();
        slideAnimator.addUpdateListener(new SlideUpdateListener());
        buttonParams = newWindowParams(0, 0);
        buttonParams.gravity = Gravity.TOP | Gravity.LEFT;
        buttonParams.y = getResources().getDisplayMetrics().heightPixels / 3;
        screenOffReceiver = new ScreenOffReceiver();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * The stop action removes the windows and ends the service. Any other intent, and the null
     * intent of a restart after the system killed the service, first stores an app sent for a
     * panel slot, then goes foreground and rebuilds the button from the stored settings.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            removeWindows();
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (intent != null && intent.hasExtra(EXTRA_ADD_APP)) {
            AppInfo appInfo = intent.getParcelableExtra(EXTRA_ADD_APP);
            app.setPanelApp(intent.getIntExtra(EXTRA_POS, 0), appInfo.getPackageName());
        }
        startInForeground();
        removeWindows();
        showButton();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        removeWindows();
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    /**
     * Posts the ongoing notification, on its own channel from API 26, and makes the service
     * foreground. The app targets API 33, so no foreground service type is needed.
     */
    private void startInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.service_channel_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.service_notification_text))
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Layout params of a window over other apps that never takes the keyboard focus.
     */
    private WindowManager.LayoutParams newWindowParams(int width, int height) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    /**
     * A stored display setting, or its default while it is still unset (-1).
     */
    private int storedOr(int value, int defaultValue) {
        return value == -1 ? defaultValue : value;
    }

    /**
     * Adds the button's window with the theme icon. Its side is 40dp at size 0 up to 80dp at
     * size 100, and the stored alpha is its transparency in percent. A button docked on the
     * right stays on the right edge when its size changes.
     */
    private void showButton() {
        float density = getResources().getDisplayMetrics().density;
        int side = (int) ((40 + storedOr(app.getSize(), 50) * 0.4f) * density);
        buttonParams.width = side;
        buttonParams.height = side;
        if (buttonParams.x > 0) {
            buttonParams.x = getResources().getDisplayMetrics().widthPixels - side;
        }
        floatingView = new ImageView(this);
        floatingView.setImageResource(app.getThemeIcons()[app.getThemeIndex()]);
        floatingView.setAlpha((100 - storedOr(app.getAlpha(), 35)) / 100f);
        floatingView.setOnClickListener(new ButtonClickListener());
        floatingView.setOnTouchListener(new ButtonTouchListener());
        windowManager.addView(floatingView, buttonParams);
    }

    /**
     * Slides the button to the nearer side edge, taking as long as the stored speed says.
     */
    private void slideToEdge() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int target = buttonParams.x + buttonParams.width / 2 < screenWidth / 2 ? 0 : screenWidth - buttonParams.width;
        slideAnimator.setIntValues(buttonParams.x, target);
        slideAnimator.setDuration(SLIDE_DURATIONS[storedOr(app.getSpeed(), 2) - 1]);
        slideAnimator.start();
    }

    /**
     * Removes the panel and the button. A slide in progress and a tap or long press the gesture
     * detector has not reported yet are cancelled, so nothing acts on the removed button.
     */
    private void removeWindows() {
        closePanel();
        if (floatingView != null) {
            slideAnimator.cancel();
            MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            gestureDetector.onTouchEvent(cancel);
            cancel.recycle();
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    /**
     * Adds the panel's window: the stored background colour behind a grid of the six slots.
     */
    void openPanel() {
        panelView = LayoutInflater.from(this).inflate(R.layout.panel_layout, null);
        panelView.findViewById(R.id.panel_fl_container).setBackgroundColor(app.getBackgroundColor());
        panelView.setOnClickListener(new OutsideClickListener());
        panelGrid = (GridView) panelView.findViewById(R.id.panel_gv_slots);
        panelGrid.setAdapter(new AppListAdapter(this, R.layout.custom_action_layout, app.getPanelItems()));
        panelGrid.setOnItemClickListener(new SlotClickListener());
        windowManager.addView(panelView, newWindowParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the panel's window if it is open.
     */
    void closePanel() {
        if (panelView != null) {
            windowManager.removeView(panelView);
            panelView = null;
            panelGrid = null;
        }
    }

    /**
     * Runs a panel slot: launches its app when it holds an installed one, else runs its action,
     * as the panel shows an app slot whose app is gone with its action.
     */
    void runSlot(int pos) {
        String packageName = app.getPanelApp(pos);
        Intent launchIntent = packageName == null ? null : getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startNewTask(launchIntent);
        } else {
            runAction(app.getPanelAction(pos));
        }
    }

    /**
     * Runs one of ActionRegistry's actions; None, and any unknown id, does nothing.
     */
    void runAction(int actionId) {
        switch (actionId) {
            case ActionRegistry.ACTION_OPEN_PANEL:
                if (panelView == null) {
                    openPanel();
                } else {
                    closePanel();
                }
                break;
            case ActionRegistry.ACTION_HOME:
                startNewTask(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
                break;
            case ActionRegistry.ACTION_LOCK_SCREEN:
                lockScreen();
                break;
            case ActionRegistry.ACTION_FLASHLIGHT:
                toggleFlashlight();
                break;
            case ActionRegistry.ACTION_ALL_APPS:
                startNewTask(new Intent(this, AllAppActivity.class).putExtra("lauch_app", true));
                break;
            default:
                break;
        }
    }

    /**
     * Starts an activity from the service, which has no task of its own.
     */
    private void startNewTask(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * With lock delay on, shortens the screen-off timeout so the screen goes off by itself.
     * Otherwise locks through device admin, or asks the user to make this app an admin first.
     */
    private void lockScreen() {
        if (LockDelayPrefs.isEnabled(this)) {
            shortenScreenTimeout();
            return;
        }
        DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (policyManager.isAdminActive(new ComponentName(this, EasyTouchDeviceAdminReceiver.class))) {
            policyManager.lockNow();
        } else {
            startNewTask(new Intent(this, DeviceAdminActivity.class));
        }
    }

    /**
     * Saves the user's screen-off timeout and writes the shortest one. A second lock before the
     * screen went off finds the short value already there and keeps the saved one.
     */
    private void shortenScreenTimeout() {
        ContentResolver resolver = getContentResolver();
        int timeout = Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        if (timeout != SHORT_SCREEN_TIMEOUT) {
            PrefsHelper.getInstance(this).putInt(KEY_SAVED_SCREEN_TIMEOUT, timeout);
        }
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, SHORT_SCREEN_TIMEOUT);
    }

    /**
     * Writes back the saved screen-off timeout, once, so a timeout the user sets later is not
     * overwritten at the next screen-off.
     */
    private void restoreScreenTimeout() {
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        int saved = prefs.getInt(KEY_SAVED_SCREEN_TIMEOUT, -1);
        if (saved != -1) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, saved);
            prefs.putInt(KEY_SAVED_SCREEN_TIMEOUT, -1);
        }
    }

    /**
     * Turns the torch of the first camera with a flash on or off; without one (or below API 23,
     * which has no torch mode) it says the flashlight is not available.
     */
    private void toggleFlashlight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                for (String cameraId : cameraManager.getCameraIdList()) {
                    if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(cameraId)
                            .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameraManager.setTorchMode(cameraId, !torchOn);
                        torchOn = !torchOn;
                        return;
                    }
                }
            } catch (CameraAccessException e) {
                // The camera is in use or disabled: the toast below tells the user.
            }
        }
        ToastUtil.show(this, getString(R.string.service_no_flashlight), Toast.LENGTH_SHORT);
    }
}
