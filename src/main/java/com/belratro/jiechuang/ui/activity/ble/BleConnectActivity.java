/*
 * Lets the user choose a Bluetooth printer, connect to it through POSConnect, and keep that
 * connection in the App singleton. onCreate asks for the Android 12 Bluetooth permissions.
 * initView builds a list of bonded devices and a list of devices found by scanning, registers a
 * receiver for discovery broadcasts and calls checkPermissions. checkPermissions waits for the
 * permissions, for Bluetooth to be switched on (request 100) and for fine location, then
 * startDiscovery fills the bonded list and startSearch begins a scan. The receiver adds each new
 * device to the found list and keeps the refresh label in step with the scan. Tapping any row runs
 * connectDevice, which replaces App's connection and on success stores the MAC and closes the
 * screen.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.belratro.common.adapter.RecyclerCommonAdapter;
import com.belratro.common.adapter.RecyclerViewHolder;
import com.belratro.common.base.BaseActivity;
import com.belratro.common.customer.SpacesItemDecoration;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.common.utils.NoDoubleClickUtils;
import com.belratro.jiechuang.App;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.databinding.ActivityBleConnectBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.posprinter.IConnectListener;
import net.posprinter.POSConnect;

public class BleConnectActivity extends BaseActivity<ActivityBleConnectBinding> {

    /**
     * Set in initView from getDefaultAdapter and cleared in onDestroy.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Both lists use item_found rows and mark the row whose address equals App.bleConnectMac.
     * bindAdapter holds paired devices; foundAdapter holds devices seen in the current scan.
     */
    private RecyclerCommonAdapter<BluetoothDevice> bindAdapter;
    private RecyclerCommonAdapter<BluetoothDevice> foundAdapter;

    /**
     * ADVERTISE is requested together with the other two, but only SCAN and CONNECT are checked
     * for being granted.
     */
    private static final String BLUETOOTH_SCAN = Manifest.permission.BLUETOOTH_SCAN;
    private static final String BLUETOOTH_ADVERTISE = Manifest.permission.BLUETOOTH_ADVERTISE;
    private static final String BLUETOOTH_CONNECT = Manifest.permission.BLUETOOTH_CONNECT;


    /**
     * Registered for three actions in initView and unregistered in onDestroy. It runs on the main
     * thread, so it updates views directly.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {//发现新设备
                //取出蓝牙设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A device with no name or a whitespace-only name is dropped. After that only
                // names starting with "XP" pass: "XP-58" is listed, "Phone" is ignored.
                if (device == null || StringUtils.isTrimEmpty(device.getName()))
                    return;
                if (!device.getName().startsWith("XP")){
                    return;
                }
                // Duplicates are detected by MAC address, so a device reported more than once in
                // one scan keeps a single row and does not change the count.
                boolean isFound = false;
                for (int i = 0; i < foundAdapter.getItemCount(); i++) {
                    if (foundAdapter.getData().get(i).getAddress().equals(device.getAddress())) {
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    foundAdapter.getData().add(device);
                    foundAdapter.notifyDataSetChanged();
                    // The count text changes only when a new device is added.
                    viewBinding.tvFoundDeviceCount.setText(String.format("已发现%d个设备", foundAdapter.getItemCount()));
                }

                // The first device added shows the found list and its tip again; startSearch hid
                // them when the scan began.
                if (foundAdapter.getItemCount() > 0 && viewBinding.rvFoundList.getVisibility() != View.VISIBLE) {
                    viewBinding.tvFoundTip.setVisibility(View.VISIBLE);
                    viewBinding.rvFoundList.setVisibility(View.VISIBLE);
                    foundAdapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//搜索结束
                // Setting the label back to "刷新" is what the refresh button later reads as "idle".
                viewBinding.tvRefresh.setText("刷新");
                if (foundAdapter.getItemCount() > 0) {
                    if (viewBinding.rvFoundList.getVisibility() != View.VISIBLE) {
                        viewBinding.tvFoundTip.setVisibility(View.VISIBLE);
                        viewBinding.rvFoundList.setVisibility(View.VISIBLE);
                    }
                    foundAdapter.notifyDataSetChanged();
                } else {
                    viewBinding.tvFoundTip.setVisibility(View.GONE);
                    viewBinding.rvFoundList.setVisibility(View.GONE);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {//搜索开始
                // Resets the count text for the new scan; startSearch has already set this label.
                viewBinding.tvRefresh.setText("正在查询");
                viewBinding.tvFoundDeviceCount.setText("未发现设备");
            }
        }
    };

    @Override
    protected void setTitleBar(Bundle saveInstanceState) {
        // The left text goes through finish, so leaving this way also returns RESULT_OK.
        titleBar.setOnLeftTextClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // RESULT_OK is returned on every exit, including back and after a successful
        // connection.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SCAN, ADVERTISE and CONNECT are runtime permissions only from API 31 (Android 12), so
        // older versions skip this request, as does a screen that holds SCAN and CONNECT already.
        // The answer comes to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !XXPermissions.isGranted(mContext, BLUETOOTH_SCAN, BLUETOOTH_CONNECT)) {//Android 12
            // The result comes back with request code 102, which onRequestPermissionsResult
            // matches.
            ActivityCompat.requestPermissions(this, new String[]{
                    BLUETOOTH_SCAN,
                    BLUETOOTH_ADVERTISE,
                    BLUETOOTH_CONNECT
            }, 102);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both lists use the same decoration: 10 dp of space below every item.
        viewBinding.rvBindList.setLayoutManager(new LinearLayoutManager(mContext));
        viewBinding.rvBindList.addItemDecoration(new SpacesItemDecoration() {
            @Override
            public int getSpaceBottom(int position, int itemCount) {
                return SizeUtils.dp2px(10);
            }
        });
        viewBinding.rvBindList.setAdapter(bindAdapter = new RecyclerCommonAdapter<BluetoothDevice>(
                mContext,
                R.layout.item_found,
                new ArrayList<>()
        ) {
            @Override
            protected void convert(RecyclerViewHolder holder, BluetoothDevice item, int position) {
                holder.setText(R.id.rtvItemName, item.getName());
                // This second call replaces the text from the first, adding the connected mark
                // when this device's address equals App.bleConnectMac.
                holder.setText(R.id.rtvItemName, item.getName() + (App.getInstance().bleConnectMac.equals(item.getAddress()) ? "（已连接）" : ""));
            }
        });


        viewBinding.rvFoundList.setLayoutManager(new LinearLayoutManager(mContext));
        viewBinding.rvFoundList.addItemDecoration(new SpacesItemDecoration() {
            @Override
            public int getSpaceBottom(int position, int itemCount) {
                return SizeUtils.dp2px(10);
            }
        });
        viewBinding.rvFoundList.setAdapter(foundAdapter = new RecyclerCommonAdapter<BluetoothDevice>(
                mContext,
                R.layout.item_found,
                new ArrayList<>()
        ) {
            @Override
            protected void convert(RecyclerViewHolder holder, BluetoothDevice item, int position) {
                holder.setText(R.id.rtvItemName, item.getName() + (App.getInstance().bleConnectMac.equals(item.getAddress()) ? "（已连接）" : ""));
            }
        });

        // A tap that comes too soon after another is dropped, so one tap starts only one
        // connection attempt.
        bindAdapter.setOnItemClickListener(new RecyclerCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                connectDevice(bindAdapter.getData().get(position).getAddress());

            }
        });
        foundAdapter.setOnItemClickListener(new RecyclerCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                connectDevice(foundAdapter.getData().get(position).getAddress());
            }
        });

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//获取蓝牙适配器

        viewBinding.tvRefresh.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The button's label doubles as the scan state. "刷新" means idle, so a tap starts a
                // search. Any other label means a scan is running, so a tap cancels it and resets
                // the label at once.
                if (viewBinding.tvRefresh.getText().toString().equals("刷新")) {
                    startSearch();
                } else {
                    bluetoothAdapter.cancelDiscovery();
                    viewBinding.tvRefresh.setText("刷新");
                }
            }
        });

        // The same receiver is registered three times, with one filter each. A single
        // unregisterReceiver call in onDestroy removes all three.
        IntentFilter findFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);//注册广播接收者，在Activity被销毁时，取消注册
        IntentFilter endFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        IntentFilter startFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        registerReceiver(broadcastReceiver, findFilter);
        registerReceiver(broadcastReceiver, endFilter);
        registerReceiver(broadcastReceiver, startFilter);
        // checkPermissions uses bluetoothAdapter and both list adapters, so it must run after they
        // are set above.
        checkPermissions();
    }

    /**
     * Shows a loading dialog and replaces App's current connection with a new Bluetooth device.
     * The connection result arrives later in onStatus.
     */
    private void connectDevice(String mac) {
        showLoading("正在连接");
        POSConnect.createDevice(POSConnect.DEVICE_TYPE_BLUETOOTH);
        // The old connection is closed before it is replaced, so App holds at most one printer
        // link at a time.
        if (App.getInstance().curConnect != null) {
            App.getInstance().curConnect.close();
            App.getInstance().curConnect = null;
        }
        App.getInstance().setCurConnect(POSConnect.createDevice(POSConnect.DEVICE_TYPE_BLUETOOTH));
        App.getInstance().getCurConnect().connect(mac, new IConnectListener() {
            @Override
            public void onStatus(int code, String connInfo, String msg) {
                // Status codes other than these three change nothing, so the loading dialog stays
                // up.
                switch (code) {
                    case POSConnect.CONNECT_SUCCESS:
                        // The flag and MAC are stored before the check, so App records the
                        // connection even if the screen is already closing. isFinish keeps the
                        // dialog, toast and finish from running on a screen that is closing.
                        App.getInstance().isBleConnect = true;
                        App.getInstance().bleConnectMac = mac;
                        if (!isFinish()) {
                            hide();
                            showToast("连接成功");
                            finish();
                        }
                        break;
                    case POSConnect.CONNECT_FAIL:
                    case POSConnect.CONNECT_INTERRUPT:
                        // Failure and interruption both clear App's state, so no row is marked as
                        // connected afterwards.
                        App.getInstance().isBleConnect = false;
                        App.getInstance().bleConnectMac = "";
                        if (!isFinish()) {
                            hide();
                            showToast("连接失败");
                        }
                        break;
                }
            }
        });
    }


    private void checkPermissions() {
        // On Android 12 the enable request, the bonded devices and the scan need SCAN and CONNECT,
        // so this waits for them: onRequestPermissionsResult for request 102 calls it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !XXPermissions.isGranted(mContext, BLUETOOTH_SCAN, BLUETOOTH_CONNECT)) {
            return;
        }
        // When Bluetooth is off, the system is asked to switch it on. onActivityResult, with
        // request code 100, calls back here on RESULT_OK.
        if (!bluetoothAdapter.isEnabled()) {//打开蓝牙
            showToast("请先打开蓝牙");
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 100);
            return;
        }

        // If fine location is denied, only a toast is shown and no scan starts. The refresh button
        // can still call startSearch later.
        if (XXPermissions.isGranted(mContext, Permission.ACCESS_FINE_LOCATION)) {
            startDiscovery();
        } else {
            XXPermissions.with(mContext).permission(Permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    startDiscovery();
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    showToast("定位权限权限获取失败");

                }
            });

        }
    }

    private void startDiscovery() {
        // Paired devices are not filtered by the "XP" prefix as found devices are; only unnamed
        // ones are skipped below.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();//获取已经配对的设备
        // The bonded list is cleared only when a discovery is already running. Otherwise the
        // paired devices are added to whatever the list already holds.
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bindAdapter.getData().clear();
            bindAdapter.notifyDataSetChanged();
        }
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice item : bondedDevices) {

                if (StringUtils.isTrimEmpty(item.getName()))
                    continue;
                bindAdapter.getData().add(item);
            }

            if (bindAdapter.getItemCount() > 0) {
                viewBinding.tvBindTip.setVisibility(View.VISIBLE);
                viewBinding.rvBindList.setVisibility(View.VISIBLE);
            } else {
                viewBinding.tvBindTip.setVisibility(View.GONE);
                viewBinding.rvBindList.setVisibility(View.GONE);

            }
            bindAdapter.notifyDataSetChanged();
        } else {
            viewBinding.tvBindTip.setVisibility(View.GONE);
            viewBinding.rvBindList.setVisibility(View.GONE);
        }
        // Reached on both branches, so the scan starts whether or not any device is paired.
        startSearch();

    }

    /**
     * Clears and hides the found list and sets the busy label before discovery starts. The list
     * reappears when the receiver adds the first device.
     */
    private void startSearch() {
        viewBinding.tvFoundTip.setVisibility(View.GONE);
        viewBinding.rvFoundList.setVisibility(View.GONE);
        foundAdapter.getData().clear();
        foundAdapter.notifyDataSetChanged();
        viewBinding.tvRefresh.setText("正在查询");
        bluetoothAdapter.startDiscovery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the enable-Bluetooth prompt. On RESULT_OK the permission chain runs
        // again; otherwise only a toast is shown.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                checkPermissions();
            } else {
                showToast("请先打开蓝牙");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // checkPermissions runs again whatever was granted; if SCAN or CONNECT is still missing it
        // returns at once.
        if (requestCode == 102) {
            checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before viewBinding is cleared, so no later discovery
        // broadcast reaches code that touches the views.
        unregisterReceiver(broadcastReceiver);
        // Discovery keeps scanning after the screen is gone unless it is cancelled here.
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        viewBinding.tvRefresh.setOnClickListener(null);
        viewBinding = null;
        super.onDestroy();
        broadcastReceiver = null;
        bluetoothAdapter = null;
        foundAdapter = null;
    }


}
