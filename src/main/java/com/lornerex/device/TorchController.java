package com.lornerex.device;

/**
 * A torch backend that TorchManager selects by API level.
 */
public interface TorchController {
    void setTorch(boolean onOrOff);

    boolean isTorchOn();

    void release();
}
