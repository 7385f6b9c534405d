/*
 * Lists Bluetooth devices: paired ones are added in onCreate, and the ACTION_FOUND receiver adds
 * unpaired ones found by a scan. The right-hand title button starts the scan, and a tap on a row
 * cancels any scan before returning its address.
 */
package com.zaldafen.nfc.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.activity.BaseActivity;

/**
 * 选择蓝牙设备: lists the paired Bluetooth devices, and those a scan ("扫描") finds; a tap returns
 * RESULT_OK with the device's address (AA:BB:CC:DD:EE:FF) as EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends BaseActivity {
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter bluetooth;
    private ArrayAdapter<String> devices;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Paired devices are skipped because onCreate has already listed them, and add also
            // drops exact repeats.
            if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                add(device);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeft1Visibility(true);
        setTitleText("选择设备");
        devices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lv_device = new ListView(this);
        lv_device.setAdapter(devices);
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String device = devices.getItem(position);
                bluetooth.cancelDiscovery();
                // The row text ends with the 17-character address, so for
                // "Printer\nAA:BB:CC:DD:EE:FF" (length 25) substring(8) gives the address alone.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, device.substring(device.length() - 17)));
                finish();
            }
        });
        setContentView(lv_device);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the list stays empty and no receiver or scan button is set up. Rows
        // exist only after this check passes, so the click handler reaches bluetooth only when an
        // adapter exists.
        if (bluetooth == null) {
            showToastShort("该设备不支持蓝牙");
            return;
        }
        for (BluetoothDevice device : bluetooth.getBondedDevices()) {
            add(device);
        }
        registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        setRight1Visibility(true);
        getRight1().setText("扫描");
        getRight1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first restarts a scan that is already running instead of leaving it
                // as it is.
                bluetooth.cancelDiscovery();
                bluetooth.startDiscovery();
            }
        });
    }

    private void add(BluetoothDevice device) {
        // A device with no name is shown as 未知设备, and two devices with the same name still differ
        // by address.
        String text = (device.getName() == null ? "未知设备" : device.getName()) + "\n" + device.getAddress();
        if (devices.getPosition(text) < 0) {
            devices.add(text);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered only when an adapter exists, so it is unregistered under the
        // same check.
        if (bluetooth != null) {
            bluetooth.cancelDiscovery();
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
