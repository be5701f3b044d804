/*
 * Requests the single runtime permission named in "permission_extra" with request code 15 and acts
 * on the result. finish is overridden to also start ShowIconActivity, so every path that finishes
 * opens that screen: grant, denial or a different request code. A granted storage-write permission
 * also opens ScreenShotActivity in a new task before finishing.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lornerex.ads.ToastHelper;

public class RequestPermissionActivity extends Activity {

    @Override
    public void finish() {
        // super.finish runs first; the next screen is then started from this context, which is
        // still usable.
        super.finish();
        startActivity(new Intent(this, ShowIconActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            final String permission = intent.getStringExtra("permission_extra");
            // The array holds exactly one entry, so permissions[0] in the result callback is this
            // permission.
            if (permission != null && permission != "") {
                String[] permissions = new String[1];
                permissions[0] = permission;
                ActivityCompat.requestPermissions(this, permissions, 15);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // A result for any other request code only finishes, which still opens ShowIconActivity.
        if (requestCode != 15) {
            finish();
            return;
        }

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only a grant of the storage-write permission leads to the screenshot screen; other
            // granted permissions just finish.
            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[0])) {
                Intent intent = new Intent(RequestPermissionActivity.this, ScreenShotActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // A denial, or an empty result, shows a short toast before the shared finish below.
            ToastHelper.showAtBottomWithDuration(this, "Permission request was denied", Toast.LENGTH_SHORT);
        }

        finish();
    }

}
