/*
 * Shows every launcher-visible activity in a grid and sends the tapped entry to one of two places,
 * chosen by a boolean intent extra read in onCreate. onCreate binds an adapter to the still-empty
 * appList and then starts AppLoadTask. That task queries the package manager on a background
 * thread and publishes each entry to the UI thread, where the entry is appended and the adapter
 * refreshed. A tap either passes the package name to AppPicker or sends the whole AppInfo, plus
 * the caller's "pos" extra, to EasyTouchService; both paths then finish the activity.
 */
package com.torvodex.assitivetouchs.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvodex.assitivetouchs.adapter.AppListAdapter;
import com.torvodex.assitivetouchs.util.AppPicker;
import com.torvodex.assitivetouchs.model.AppInfo;
import com.torvodex.assitivetouchs.service.EasyTouchService;
import com.futuretech.assitivetouch.R;

import java.util.ArrayList;
import java.util.List;

public class AllAppActivity extends Activity{
    private GridView appGrid;
    private AppListAdapter adapter;
    /**
     * Shared by the adapter and AppLoadTask, and only mutated on the UI thread in refreshAdapter,
     * so a grid position and a list index always refer to the same app.
     */
    private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
    /**
     * Set from the "lauch_app" extra; false, which is also the default when the extra is absent,
     * sends the tap to the service instead of AppPicker.
     */
    private boolean pickMode = false;

    class AppClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes appList directly, so the grid must show entries in list order.
            if(pickMode){
                AppPicker appPicker = new AppPicker(AllAppActivity.this);
                appPicker.pickApp(appList.get(position).getPackageName());
            }else{
                Intent intent = new Intent(AllAppActivity.this, EasyTouchService.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("add_app_key", appList.get(position));
                intent.putExtras(bundle);
                // Relays the "pos" extra this activity was started with unchanged, or 0 if the
                // caller sent none.
                intent.putExtra("pos", getIntent().getIntExtra("pos", 0));
                intent.setAction("com.truiton.foregroundservice.action.startforeground");
                startService(intent);
            }
            finish();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_app_layout);
        pickMode = this.getIntent().getBooleanExtra("lauch_app", false);
        appGrid = (GridView) this.findViewById(R.id.app_app_gv_icon);
        // appList is empty at this point; entries arrive one by one as AppLoadTask publishes them.
        adapter = new AppListAdapter(
                AllAppActivity.this,
                R.layout.custom_action_layout,
                appList
        );
        appGrid.setAdapter(adapter);
        new AppLoadTask().execute();
        appGrid.setOnItemClickListener(new AppClickListener());
    }



    /**
     * Loads launcher entries off the UI thread; the UI thread adds each one to the grid's list.
     */
    class AppLoadTask extends AsyncTask<Void, AppInfo, Void> {

        protected Void loadInstalledApps(Void... params) {
            PackageManager pm = getApplicationContext().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Flag 0 applies no extra filtering, and one ResolveInfo comes back per launcher
            // activity, so a package with two launcher activities appears twice.
            List<ResolveInfo> launcherApps = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo app : launcherApps) {
                AppInfo appData = new AppInfo();
                appData.setLabel(app.loadLabel(pm).toString());
                appData.setIcon(app.loadIcon(pm));
                appData.setPackageName(app.activityInfo.packageName);
                // onProgressUpdate runs on the UI thread, where the list the adapter reads has to
                // change and the adapter refresh has to happen.
                publishProgress(appData);
            }
            return null;
        }

        protected void onLoadFinished(Void result) {
            super.onPostExecute(result);
        }

        protected void refreshAdapter(AppInfo... values) {
            super.onProgressUpdate(values);
            // values only ever holds the single AppInfo passed to publishProgress, so reading
            // index 0 is enough.
            appList.add(values[0]);
            adapter.notifyDataSetChanged();
        }

        /**
         * These AsyncTask overrides only delegate to the helpers above: loading in the background,
         * the per-item UI update, and completion.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return loadInstalledApps(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(AppInfo... values) {
            refreshAdapter(values);
        }
    }
}
