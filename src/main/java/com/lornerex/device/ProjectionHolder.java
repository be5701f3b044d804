/*
 * Process-wide singleton that keeps the MediaProjectionManager along with the result code and
 * Intent passed to setResult. getInstance creates the instance on the first call, using that
 * call's context. On any call whose context is a LorneRexService, it records that context as the
 * service.
 */
package com.lornerex.device;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.util.Log;

import com.lornerex.service.LorneRexService;

public class ProjectionHolder {
    private static ProjectionHolder instance;
    private final MediaProjectionManager projectionManager;
    private Intent resultIntent;
    private int resultCode;
    private LorneRexService service;

    private ProjectionHolder(Context context) {
        projectionManager = (MediaProjectionManager)
                context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public static ProjectionHolder getInstance(Context context) {
        // Only the first caller's context is used for the system-service lookup; later contexts
        // matter only for the service check below.
        if (instance == null) {
            instance = new ProjectionHolder(context);

        }
        if (context instanceof LorneRexService) {
            instance.setService((LorneRexService) context);
        }
        return instance;
    }

    public Intent getResultIntent() {
        return resultIntent;
    }

    public void setResult(int resultCode, Intent data) {
        // Logs only whether data is present, not its contents.
        Log.d("TEST", "setData " + (data != null));
        this.resultCode = resultCode;
        this.resultIntent = data;
    }

    public void setService(LorneRexService service) {
        this.service = service;
    }
}
