/*
 * Scans for nearby Bluetooth devices and hands the tapped one back to the caller. A tap on the
 * search button checks, in order, that an adapter exists, that Bluetooth is on, and that fine
 * location is granted. If Bluetooth is off it asks the system to enable it, and onActivityResult
 * repeats the checks. Once all checks pass it empties the list and starts discovery, and a tap
 * while discovery is running cancels it. The broadcast receiver is registered in initView and
 * unregistered in onDestroy. It adds each found device to the list and switches the button label
 * and loading icon as discovery starts and ends.
 */
package com.belratro.jiechuang.ui.activity.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belratro.common.adapter.RecyclerCommonAdapter;
import com.belratro.common.adapter.RecyclerViewHolder;
import com.belratro.common.base.BaseMvpActivity;
import com.belratro.common.customer.ParamsMap;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.databinding.ActivityBleTestBinding;
import com.belratro.jiechuang.mvp.ble.BleTestCovenant;
import com.belratro.jiechuang.mvp.ble.BleTestPresenter;
import com.blankj.utilcode.util.GsonUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙测试：点击搜索扫描附近设备，列表显示名称和地址，点击设备以 JSON {"name","mac"} 作为 result 返回。
 */
public class BleTestActivity extends BaseMvpActivity<ActivityBleTestBinding, BleTestPresenter> implements BleTestCovenant.MvpView {

    /**
     * Null when the device has no Bluetooth. It is set once in initView.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Its data list is the only store of found devices: the receiver appends to it and startSearch
     * empties it.
     */
    private RecyclerCommonAdapter<BluetoothDevice> deviceAdapter;

    /**
     * Created together with the activity, but it gets no broadcasts until registerReceiver runs at
     * the end of initView.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {//发现新设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A found broadcast without a device extra is ignored.
                if (device == null) {
                    return;
                }
                // 同一设备可能多次上报，按 MAC 去重
                for (BluetoothDevice item : deviceAdapter.getData()) {
                    if (item.getAddress().equals(device.getAddress())) {
                        return;
                    }
                }
                // The new device is added at the end, so rows appear in the order they were
                // discovered.
                deviceAdapter.getData().add(device);
                deviceAdapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {//搜索开始
                // The label follows the system discovery state rather than the click, so it also
                // updates when discovery ends by itself or is cancelled.
                viewBinding.ivSearchLoading.setVisibility(View.VISIBLE);
                viewBinding.rtvBtnSearch.setText("停止搜索");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//搜索结束
                viewBinding.ivSearchLoading.setVisibility(View.GONE);
                viewBinding.rtvBtnSearch.setText("搜索");
            }
        }
    };

    @Override
    protected void setTitleBar(Bundle savedInstanceState) {
        titleBar.setTitleMainText("蓝牙测试");
    }

    @Override
    protected BleTestPresenter createPresenter() {
        return new BleTestPresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // From Android 12 on, scanning and connecting need runtime permissions, so they are
        // requested as soon as the screen opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//Android 12
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            }, 102);
        }
        // Stays hidden until the discovery-started broadcast shows it.
        viewBinding.ivSearchLoading.setVisibility(View.GONE);
        viewBinding.rvList.setLayoutManager(new LinearLayoutManager(mContext));
        viewBinding.rvList.setAdapter(deviceAdapter = new RecyclerCommonAdapter<BluetoothDevice>(
                mContext,
                R.layout.item_found,
                new ArrayList<>()
        ) {
            @Override
            protected void convert(RecyclerViewHolder holder, BluetoothDevice item, int position) {
                String name = item.getName();
                // getName can return null, in which case the first line is shown empty; the second
                // line is the MAC address.
                holder.setText(R.id.rtvItemName, (name == null ? "" : name) + "\n" + item.getAddress());
            }
        });
        deviceAdapter.setOnItemClickListener(new RecyclerCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // position indexes the same list the adapter displays, so it maps straight to the
                // tapped device.
                BluetoothDevice device = deviceAdapter.getData().get(position);
                String json = GsonUtils.toJson(ParamsMap.create()
                        .putParam("name", device.getName())
                        .putParam("mac", device.getAddress()));
                // The caller reads the JSON string from the result extra.
                setResult(RESULT_OK, new Intent().putExtra("result", json));
                finish();
            }
        });

        // Returns null on hardware without Bluetooth, and the click handler checks for that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // One button both starts and stops a search. While discovery runs, a tap cancels it, and
        // the finished broadcast then resets the label.
        viewBinding.rtvBtnSearch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (bluetoothAdapter == null) {
                    showToast("设备不支持蓝牙");
                } else if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                } else {
                    checkPermissions();
                }
            }
        });

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered last, after deviceAdapter has been created, so onReceive never sees it null.
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Reached only with a non-null bluetoothAdapter: from the click handler after its null check,
     * and from onActivityResult after the enable request this method started.
     */
    private void checkPermissions() {
        if (!bluetoothAdapter.isEnabled()) {//打开蓝牙
            showToast("请先打开蓝牙");
            // Request code 100 is matched in onActivityResult, which calls this method again once
            // Bluetooth is on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 100);
            return;
        }
        // Discovery starts only once fine location is held, either already or after the request
        // below is granted.
        if (XXPermissions.isGranted(mContext, Permission.ACCESS_FINE_LOCATION)) {
            startSearch();
        } else {
            XXPermissions.with(mContext).permission(Permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    startSearch();
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // Any denial, permanent or not, only shows a message, and discovery does not
                    // start.
                    showToast("定位权限权限获取失败");
                }
            });
        }
    }

    /**
     * 每次搜索前清空列表。
     */
    private void startSearch() {
        deviceAdapter.getData().clear();
        deviceAdapter.notifyDataSetChanged();
        // Results arrive through the receiver, and the started broadcast switches the button into
        // stop mode.
        bluetoothAdapter.startDiscovery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled here. On success the checks run again and
        // now reach the permission step.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                checkPermissions();
            } else {
                showToast("请先打开蓝牙");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first so no broadcast reaches a screen being torn down.
        // Discovery runs across the whole system, so it is cancelled explicitly rather than left
        // running.
        unregisterReceiver(broadcastReceiver);
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        super.onDestroy();
    }
}
