/*
 * A Callable that BluetoothTransport.readWithTimeout runs on a pool thread, so a blocking stream
 * read can be abandoned after the timeout.
 */
package cn.com.ralvivan.sdkdefault.channel;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

final class ReadTask implements Callable<Integer>
{
	private BluetoothTransport transport;
	private byte[] buffer;

	ReadTask(BluetoothTransport transport, byte[] buffer)
	{
		this.transport = transport;
		this.buffer = buffer;
	}

	@Override
	public final Integer call() throws IOException
	{
		// 读取数据；
		int bytes = -1;

		// Read from the InputStream
		// 读字节到自带的缓冲区
		if (transport.socket != null)
		{
			InputStream stream = transport.inputStream;
			// Fills at most buffer.length bytes. read returns -1 at end of stream, the same value
			// as the no-socket case.
			bytes = stream.read(buffer, 0, buffer.length);
		}

		return bytes;
	}

}
