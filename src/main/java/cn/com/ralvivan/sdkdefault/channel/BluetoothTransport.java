/*
 * Holds a Bluetooth RFCOMM socket and its streams for one remote device, offering a blocking
 * connect, a raw write, a read bounded at two seconds, and close. ConnectTask creates the socket
 * and fills in the streams, and ReadTask reads from inputStream. Both reach these package-private
 * fields directly. connect must succeed before write or readWithTimeout, because the streams stay
 * null until then.
 */
package cn.com.ralvivan.sdkdefault.channel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BluetoothTransport {
	// Member fields

	UUID uuid = UUID.fromString("");
	BluetoothSocket socket = null;
	InputStream inputStream = null;
	OutputStream outputStream = null;
	BluetoothDevice device;

	final Handler handler;

	public BluetoothTransport(BluetoothDevice device, Handler handler) {
		this.device = device;

		this.handler = handler;
	}

	/**
	 * Returns 0x90 after the write and flush both complete. Any exception returns 0xf8, including
	 * a null outputStream before connecting.
	 */
	public final int write(byte[] data) {
		try {
			// 写到输出流
			outputStream.write(data);
			outputStream.flush();
			return 0x90;
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0xf8;
		}

	}

	/**
	 * 连接
	 * 
	 * @return false 连接失败; true连接成功
	 */
	public final boolean connect() {

		try {
			// The ConnectTask constructor creates the socket on the calling thread. Only the
			// blocking connect runs on the new thread, and task.get waits for it with no time
			// limit.
			ConnectTask connectTask = new ConnectTask(this);
			FutureTask<Boolean> task = new FutureTask<Boolean>(connectTask);
			new Thread(task).start();
			return (Boolean) task.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 读取数据，超时2秒
	 * 
	 * @return 读取到的字节数，超时或出错返回-1
	 */
	public final synchronized int readWithTimeout(byte[] buffer) {
		int bytes = 0;
		// A new pool is created for each call and shut down at the end, so no threads remain
		// between reads.
		ExecutorService executor = Executors.newFixedThreadPool(2);
		Future<Integer> future = executor.submit(new ReadTask(this, buffer));
		try {
			// This wait only detects the timeout. The byte count comes from the second get below,
			// which returns at once because the task has already finished.
			future.get(2 * 1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			bytes = -1;
		} catch (ExecutionException e) {
			e.printStackTrace();
			bytes = -1;
		} catch (TimeoutException e) {
			e.printStackTrace();
			bytes = -1;
		} catch (Exception e) {
			e.printStackTrace();
			bytes = -1;
		}
		if (bytes != -1) {
			try {
				bytes = future.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Interrupts a read that is still blocked, for example after a timeout, before the pool is
		// shut down.
		future.cancel(true);
		executor.shutdown();
		return bytes;

	}

	/**
	 * 断开Socket
	 */
	public final boolean close() {
		// Returns true only when a socket was open and closed without error; closing the streams
		// alone returns false.
		boolean ret = false;
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
				ret = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

}
