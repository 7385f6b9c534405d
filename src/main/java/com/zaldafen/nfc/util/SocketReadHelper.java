/*
 * Opens a new TCP connection on each pass of its thread and reads one chunk from the server into
 * the byte array last supplied. It then closes the connection and pauses until setNewWriteData
 * supplies a fresh buffer. Any exception ends the loop.
 */
package com.zaldafen.nfc.util;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketReadHelper extends Thread {

    private Socket socket;
    private Context context;
    private Handler handler; // 声明一个Handler对象
    private final String TAG = "UdpReceiveThread";
    private byte[] mWriteData;

    /**
     * Starts false, so once started the thread reads into the constructor's array straight away.
     */
    private boolean is_cancel = false;//标记这个线程是否暂停读取

    public void setCancel(boolean isCancel) {
        is_cancel = isCancel;
    }

    public SocketReadHelper(Handler handler, byte[] writeData) {
        this.handler = handler;
        mWriteData = writeData;
    }

    public void setNewWriteData(byte[] writeData, int length) {
        mWriteData = writeData;
        is_cancel = false;
    }

    @Override
    public void run() {
        while (isAlive()) { // 持续保持接收状态
            // 暂停状态下空转等待
            if (is_cancel) {
                continue;
            }

            try {

                socket = new Socket();

                socket.setTcpNoDelay(true);

                SocketAddress sa = new InetSocketAddress(InetAddress.getByName("203.0.113.10"), 9999);

                // The connect attempt gives up after 1800 ms, and the read afterwards waits up to
                // 5 s.
                socket.connect(sa, 1800);

                socket.setSoTimeout(5 * 1000);

                InputStream fromServer = socket.getInputStream();

                // Fills the supplied array in place, so the caller sees the data through its own
                // reference to it.
                fromServer.read(mWriteData);

                socket.close();
                is_cancel = true;

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

}
