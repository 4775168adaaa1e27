/*
 * Shows autostart setup guidance chosen by the device brand, and on its button stores a launch
 * value and closes.
 */
package com.torvodex.assitivetouchs.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.torvodex.assitivetouchs.prefs.PrefsHelper;
import com.futuretech.assitivetouch.R;

public class GuildActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild);

        TextView guildTv = ((TextView) findViewById(R.id.guild_text));

        // The brand is matched case-insensitively against four manufacturers, each with its own
        // HTML message; any other brand keeps the text from activity_guild.
        if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {

            guildTv.setText(Html.fromHtml(getString(R.string.message_autostart_miui_v6)));

        } else if (Build.BRAND.equalsIgnoreCase("Huawei")) {
            guildTv.setText(Html.fromHtml(getString(R.string.message_autostart_emui)));

        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            guildTv.setText(Html.fromHtml(getString(R.string.message_autostart_oppo_coloros2)));

        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            guildTv.setText(Html.fromHtml(getString(R.string.message_autostart_samsung_smart)));
        }

        findViewById(R.id.guild_button).setOnClickListener(new ClickListener());
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Writes 3 under MainActivity.launchTimeKey through PrefsHelper before finishing.
            PrefsHelper.getInstance(GuildActivity.this).putInt(MainActivity.launchTimeKey, 3);
            GuildActivity.this.finish();
        }
    }
}
