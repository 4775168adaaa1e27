/*
 * Asks the user, through DeviceAdminDialog, whether to grant device-admin rights to
 * EasyTouchDeviceAdminReceiver, then starts EasyTouchService with its start action. Choosing to
 * grant opens the system add-admin screen under request 1000, while skipping starts the service at
 * once. Both paths end by finishing the activity, and dismissing the dialog finishes it too.
 */
package com.torvodex.assitivetouchs.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torvodex.assitivetouchs.dialog.DeviceAdminDialog;
import com.torvodex.assitivetouchs.service.EasyTouchDeviceAdminReceiver;
import com.torvodex.assitivetouchs.service.EasyTouchService;
import com.futuretech.assitivetouch.R;

public class DeviceAdminActivity extends Activity{

    class DismissListener implements DialogInterface.OnDismissListener{
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            finish();
        }
    }

    /**
     * Shared by the skip path and the result path, so both start the service with the same action.
     */
    public void startTouchService(){
        Intent intent = new Intent(this, EasyTouchService.class);
        intent.setAction("com.truiton.foregroundservice.action.startforeground");
        startService(intent);
    }

    class AdminCallback implements DeviceAdminDialog.Callback {

        @Override
        public void onRequestAdmin() {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                    new ComponentName(DeviceAdminActivity.this, EasyTouchDeviceAdminReceiver.class));
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.lock_notice_4));
            // Request code 1000 is matched in onActivityResult, where resultCode is not checked,
            // so the service starts whether the user granted or refused.
            startActivityForResult(intent, 1000);
        }

        @Override
        public void onSkipAdmin() {
            startTouchService();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            startTouchService();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceAdminDialog deviceAdminDialog = new DeviceAdminDialog(this, new AdminCallback());
        deviceAdminDialog.setOnDismissListener(new DismissListener());
        deviceAdminDialog.show();

    }
}
