/*
 * Shows a notice that can only be left through its OK button, because back presses are swallowed.
 * Tapping OK finishes the activity and stores "isAccept" as true in the preferences.
 */
package com.torvodex.assitivetouchs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torvodex.assitivetouchs.prefs.PrefsHelper;
import com.futuretech.assitivetouch.R;

public class DeviceAdminNoticeActivity extends Activity{

    @Override
    public void onBackPressed() {
        return;
    }

    class AcceptClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            finish();
            PrefsHelper.getInstance(DeviceAdminNoticeActivity.this).putBoolean("isAccept", true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_admin_notice);
        View btOK = this.findViewById(R.id.btOK);
        btOK.setOnClickListener(new AcceptClickListener());
    }
}
