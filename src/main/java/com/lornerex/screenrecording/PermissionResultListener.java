/*
 * Callback that receives a request code with its permission names and grant results, as the
 * recording request activity forwards them.
 */
package com.lornerex.screenrecording;

public interface PermissionResultListener {
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
