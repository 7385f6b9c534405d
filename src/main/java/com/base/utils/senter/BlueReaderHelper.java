package com.base.utils.senter;

import android.content.Context;
import android.os.Handler;

import cn.com.ralvivan.mediator.BluetoothReader;

/**
 * 蓝牙读卡: 即 {@link BluetoothReader}, read() 为同步读卡
 */
public class BlueReaderHelper extends BluetoothReader {
	public BlueReaderHelper(Context context, Handler handler) {
		super(handler, context);
	}

	public String read() {
		return readCard_Sync();
	}
}
