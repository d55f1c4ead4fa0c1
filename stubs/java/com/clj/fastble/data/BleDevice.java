// Stand-in for FastBle's BleDevice (a type only), written from this project's callers; not the library's code.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/** A found BLE device. */
public class BleDevice {
    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }
}
