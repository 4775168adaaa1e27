package com.torvodex.assitivetouchs.gesture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.futuretech.assitivetouch.R;

/**
 * The VIP row's dialog: the VIP text and a button that closes it. The caller shows it.
 */
public class VipDialog extends AlertDialog {

    public VipDialog(Context context, int theme) {
        super(context, theme);
        setTitle(R.string.dialog_vip_title);
        setMessage(context.getString(R.string.dialog_vip_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.common_ok), (DialogInterface.OnClickListener) null);
    }
}
