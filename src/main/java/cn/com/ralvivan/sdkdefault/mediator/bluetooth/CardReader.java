/*
 * Bluetooth reader that fills its block cache with CardReadTask and reads it back with
 * CacheWaiter, both on the caller's thread.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import cn.com.ralvivan.sdkdefault.channel.BluetoothTransport;

import java.util.HashMap;
import java.util.Map;

public final class CardReader extends BluetoothTransport
{
	/**
	 * Shared by all instances; each constructor replaces it.
	 */
	static volatile Map cache;

	public CardReader(BluetoothDevice device, Handler handler)
	{
		super(device, handler);
		cache = new HashMap();
	}

	public final byte[] readBlock(int index)
			throws Exception
	{
		return (byte[]) new CacheWaiter(this, this, cache, index)
				.call();
	}

	public final boolean prefetchAll()
	{
		return new CardReadTask(this).readCard();
	}
}
