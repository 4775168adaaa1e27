package com.torvodex.assitivetouchs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.futuretech.assitivetouch.R;

/**
 * Explains that locking the screen needs device admin and offers to activate it or skip. It is a
 * plain Dialog with its own buttons, not an AlertDialog, because Activate must leave it open: the
 * caller finishes on dismissal, which would drop the result of the admin screen it opens.
 */
public class DeviceAdminDialog extends Dialog {

    /**
     * The two answers the dialog offers.
     */
    public interface Callback {
        void onRequestAdmin();

        void onSkipAdmin();
    }

    private Callback callback;
    private Button activateButton;
    private Button skipButton;

    /**
     * Sets up the layout and buttons; the caller shows the dialog. A touch outside does not close
     * it, so the choice is made with the buttons.
     */
    public DeviceAdminDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_device_admin);
        setCanceledOnTouchOutside(false);

        activateButton = (Button) findViewById(R.id.dialog_bt_activate);
        activateButton.setOnClickListener(new ActivateListener());
        skipButton = (Button) findViewById(R.id.dialog_bt_skip);
        skipButton.setOnClickListener(new SkipListener());
    }

    /**
     * Asks for admin and keeps the dialog open while the admin screen is shown.
     */
    class ActivateListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            callback.onRequestAdmin();
        }
    }

    class SkipListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            callback.onSkipAdmin();
            dismiss();
        }
    }
}
