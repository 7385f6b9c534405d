/*
 * Downloads the whole body of an HTTP URL into memory and inverts every bit of the received bytes
 * before returning them, either as an array or written to a file. Both entry points go through
 * readUrl with inversion switched on. A thread interrupt during the transfer stops it with
 * InterruptedException.
 */
package cn.com.ralvivan.sdkupdate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpFetcher {

	/**
	 * dest is opened, and so created or truncated, before the fetch starts, so a failed download
	 * leaves it empty.
	 */
	final static void downloadToFile(URL url, File dest) throws IOException,
			InterruptedException {
		FileOutputStream fos = new FileOutputStream(dest);
		try {
			fos.write(readUrl(url, true));
			fos.flush();
		} finally {
			fos.close();
		}
	}

	private final static void xorBytes(byte[] buf) {
		for (int i = 0; i < buf.length; i++) {
			// XOR with 0xFFFFFFFF flips all eight bits of each byte, so 0x0F becomes 0xF0;
			// applying it twice restores the original bytes.
			buf[i] = (byte) (buf[i] ^ 0xFFFFFFFF);
		}
	}

	final static byte[] fetchBytes(URL url) throws IOException,
			InterruptedException {
		return readUrl(url, true);
	}

	private final static byte[] readUrl(URL url, final boolean xorFile)
			throws IOException, InterruptedException {
		if (null == url) {
			throw new IllegalArgumentException();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final int BUF_SIZE = 1024 * 1024;
		byte[] buf = new byte[BUF_SIZE];
		InputStream is;
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		try {
			is = connection.getInputStream();
			// Reads in 1 MiB chunks until end of stream, so the whole body is held in memory
			// before it is returned.
			while (true) {
				int bytesRead = is.read(buf);
				if (bytesRead == -1) {
					break;
				}
				if (bytesRead != 0) {
					baos.write(buf, 0, bytesRead);
				}
				// The interrupt flag is checked after each chunk, so a cancelled thread stops
				// between reads rather than mid-read.
				if (Thread.interrupted()) {
					try {
						is.close();
					} catch (Exception justIgnore) {

					}
					throw new InterruptedException();
				}
			}
		} catch (IOException ex) {
			try {
				connection.disconnect();
			} catch (Exception ignore) {

			}
			// An I/O failure that happened while the thread was interrupted is reported as
			// InterruptedException; Thread.interrupted also clears the flag.
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			throw ex;
		}
		byte[] bResult = baos.toByteArray();
		if (xorFile) {
			xorBytes(bResult);
		}
		return bResult;
	}
}
