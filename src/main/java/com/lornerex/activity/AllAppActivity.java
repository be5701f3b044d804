/*
 * Lists every launcher activity on the device in a grid and passes the tapped one on. onCreate
 * binds the grid to the shared apps list through AppInfoAdapter, then starts LoadAppsTask, which
 * queries PackageManager off the UI thread and publishes each AppInfo so the list grows on the UI
 * thread. The launchApp flag, read from the starting intent, decides whether a tap opens the app
 * through AppLauncher or sends it as a parcel to LorneRexService along with the caller's pos
 * extra. Either way the activity finishes, and onDestroy ends the whole process when MainActivity
 * is not running.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.astofr.touchmaster.assistive.touch.R;
import com.lornerex.adapter.AppInfoAdapter;
import com.lornerex.datamodel.AppInfo;
import com.lornerex.device.AppLauncher;
import com.lornerex.ads.AppUtils;
import com.lornerex.service.LorneRexService;
import com.facebook.android.gms.ads.m;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every launcher activity in a grid. A tap either opens that app or passes it to
 * LorneRexService, and in both cases this screen then closes.
 */
public class AllAppActivity extends Activity {

    private GridView appGrid;

    /**
     * This list is shared with the adapter. Each app that the background task finds is added to it
     * on the UI thread, where the adapter is told about the addition at once.
     */
    private ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

    private AppInfoAdapter adapter;

    /**
     * Read once in onCreate from the lauch_app extra, defaulting to false; true makes a tap open
     * the app, and false sends it to LorneRexService.
     */
    private boolean launchApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        setContentView(R.layout.all_app_layout);

        Intent intent = getIntent();
        launchApp = intent.getBooleanExtra("lauch_app", false);
        appGrid = findViewById(R.id.app_app_gv_icon);

        // The adapter holds the same apps list, so items added later by LoadAppsTask show up after
        // notifyDataSetChanged without building a new adapter.
        adapter = new AppInfoAdapter(this, (R.layout.custom_action_layout), apps);

        appGrid.setAdapter(adapter);

        // Started after setAdapter so each published app has an adapter to notify; the grid starts
        // empty and fills while the task runs.
        new LoadAppsTask().execute();

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {

                if (launchApp) {
                    AppLauncher appLauncher = new AppLauncher(AllAppActivity.this);
                    // position indexes apps directly because the grid's items are the list's
                    // entries in the same order.
                    appLauncher.launchApp(apps.get(position).getPackageName());
                } else {
                    Intent intent = new Intent(AllAppActivity.this, LorneRexService.class);

                    Bundle bundle = new Bundle();
                    // The whole AppInfo goes into the bundle as a Parcelable under add_app_key, so
                    // the service receives the package and the activity name together.
                    bundle.putParcelable("add_app_key", apps.get(position));

                    Log.d("XXXXXXXX", "Add all app " + apps.get(position).getPackageName() + " " + apps.get(position).getActivityLaunch());

                    intent.putExtras(bundle);
                    // pos is copied from the intent that opened this screen, 0 if absent, so the
                    // value the caller supplied reaches the service unchanged.
                    intent.putExtra("pos", AllAppActivity.this.getIntent().getIntExtra("pos", 0));
                    // The start action is set on every tap, and startService on a running service
                    // delivers the intent again rather than creating a second one.
                    intent.setAction("com.truiton.foregroundservice.action.startforeground");
                    AllAppActivity.this.startService(intent);
                }

                // Runs after either branch, so one tap always closes this screen.
                AllAppActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.exit(0) ends the whole process, so closing this screen while MainActivity is not
        // running also stops everything else in the process.
        if (!MainActivity.isRunning) {
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class LoadAppsTask extends AsyncTask<Void, AppInfo, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            PackageManager pm = getApplicationContext().getPackageManager();

            // ACTION_MAIN with CATEGORY_LAUNCHER matches each launcher entry, so an app with two
            // launcher activities appears twice.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> resolveInfos = getApplicationContext().getPackageManager()
                    .queryIntentActivities(mainIntent, 0);

            for (ResolveInfo resolveInfo : resolveInfos) {
                AppInfo appInfo = new AppInfo();
                // Loading labels and icons of other apps happens here in doInBackground, off the
                // UI thread.
                appInfo.setName(resolveInfo.loadLabel(pm).toString());
                appInfo.setIcon(AppUtils.getAppIcon(AllAppActivity.this,
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name));
                appInfo.setPackageName(resolveInfo.activityInfo.packageName);
                // The activity class name is kept next to the package so the exact launcher entry
                // is identified, not just the app.
                appInfo.setActivityLaunch(resolveInfo.activityInfo.name);
                // Each call leads to onProgressUpdate, then updateProgress, which adds the app and
                // calls notifyDataSetChanged on the UI thread, so icons appear one by one.
                publishProgress(appInfo);
            }

            return null;
        }

        protected void finishLoad(Void result) {
            // Only calls the default implementation; nothing extra happens when loading ends.
            super.onPostExecute(result);
        }

        protected void updateProgress(AppInfo... params) {
            super.onProgressUpdate(params);
            // Only params[0] is used, since doInBackground publishes one AppInfo per call.
            apps.add(params[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
            finishLoad(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(AppInfo... values) {
            updateProgress(values);
        }
    }
}
