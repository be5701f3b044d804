/*
 * Parses a JSON array of ad entries off the main thread, then on the UI thread shows the first
 * entry as the main activity's big ad and points the dialog at that app's store id. loadAds starts
 * an AsyncTask: doInBackground parses the string, and onPostExecute walks the entries, copying
 * known keys into the task's fields. A null or empty parse result hides the big ad instead of
 * showing one.
 */
package com.lornerex.ads;

import android.os.AsyncTask;
import android.util.Log;

import com.lornerex.activity.MainActivity;
import com.lornerex.dialog.AdsDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsLoader {

    public static void loadAds(MainActivity mainActivity, AdsDialog dialog, String json) {
        Log.d("TEST", "loadAds" + " " + json);
        // A new task is built on each call, because an AsyncTask instance can be executed only
        // once.
        new AdsInfoTask(mainActivity, dialog).execute(json);
    }

    private static class AdsInfoTask extends AsyncTask<String, Void, JSONArray> {

        private MainActivity activity;
        private AdsDialog dialog;
        /**
         * These fields keep the last value seen for each key, so an entry that lacks a key
         * inherits the previous entry's value.
         */
        String packageName;
        // An entry without the "enable" key counts as enabled.
        boolean enabled = true;
        String appName;
        String developer;
        String detail;
        String imageLink;
        String bannerLink;


        public AdsInfoTask(MainActivity mainActivity, AdsDialog dialog) {
            super();
            activity = mainActivity;
            this.dialog = dialog;
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            return parseJson(params);
        }

        protected JSONArray parseJson(String... params) {
            JSONArray jsonArray = null;
            try {
                // Malformed text is printed and yields null, which applyAdInfo treats like an
                // empty array by hiding the ad.
                jsonArray = new JSONArray(params[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonArray;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            applyAdInfo(result);
        }

        protected void applyAdInfo(JSONArray result) {
            super.onPostExecute(result);
            if (result == null || result.length() == 0) {
                activity.hideBigAd();
                return;
            }
            try {
                // Example: with [{"enable":false,"package":"a"},{"package":"b"}] nothing is shown,
                // because entry 0 is disabled and entry 1 fails the i == 0 check; it also inherits
                // enabled = false.
                for (int i = 0; i < result.length(); i++) {
                    // An element that is not an object throws JSONException, caught below, which
                    // ends the loop and skips the remaining entries.
                    JSONObject json = result.getJSONObject(i);
                    if (json == null) {
                        return;
                    }
                    if (json.has("enable")) {
                        enabled = json.getBoolean("enable");
                    }
                    if (json.has("name")) {
                        appName = json.getString("name");
                    }
                    if (json.has("developer")) {
                        developer = json.getString("developer");
                    }
                    if (json.has("detail")) {
                        detail = json.getString("detail");
                    }
                    if (json.has("package")) {
                        packageName = json.getString("package");
                    }
                    if (json.has("image_link")) {
                        imageLink = json.getString("image_link");
                    }

                    if (json.has("image_link")) {
                        imageLink = json.getString("image_link");
                    }
                    if (json.has("banner_link")) {
                        bannerLink = json.getString("banner_link");
                    }
                    // Only the first entry is shown, and only when it is enabled and a package
                    // name is set by then. The dialog opens the same app's store listing.
                    if (packageName != null && i == 0 && enabled) {
                        activity.showBigAd(bannerLink, packageName, appName, detail);
                        dialog.setStoreAppId(packageName);
                        Log.d("TEST", "loadAds" + " " + "setAdsBannerInfo" + " " + bannerLink);

                    }
                }
            } catch (JSONException e) {
                // The catches only print the trace, so an ad already shown by then stays shown.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
