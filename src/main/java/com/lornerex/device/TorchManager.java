package com.lornerex.device;

import android.content.Context;

import com.lornerex.ads.FontHelper;

public class TorchManager {
    private TorchController torch;

    public TorchManager(Context context) {
        // On Marshmallow and later (as FontHelper reports) it uses the camera2 torch, otherwise
        // LegacyTorch. The choice is fixed for the life of this instance.
        if (FontHelper.isMarshmallowOrLater()) {
            torch = new CameraTorch(context);
        } else {
            torch = new LegacyTorch();
        }
    }

    public void setTorch(boolean onOrOff) {
        torch.setTorch(onOrOff);
    }

    public boolean isTorchOn() {
        return torch.isTorchOn();
    }

    public void release() {
        torch.release();
    }
}
