/*
 * Sends the current byte array to the server over a new TCP connection on each pass of its thread.
 * It then closes the connection and pauses until setNewWriteData supplies the next array. No
 * newline is appended and no reply is read, and any exception ends the loop.
 */
package com.zaldafen.nfc.util;

import android.content.Context;
import android.os.Handler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketWriteHelper extends Thread {

    private Socket socket;
    private Context context;
    private Handler handler; // 声明一个Handler对象
    private final String TAG = "UdpReceiveThread";
    private byte[] mWriteData;

    /**
     * Starts false, so once started the thread sends the constructor's data straight away.
     */
    private boolean is_cancel = false;//标记这个线程是否暂停发送

    public void setCancel(boolean isCancel) {
        is_cancel = isCancel;
    }

    public SocketWriteHelper(Handler handler, byte[] writeData) {
        this.handler = handler;
        mWriteData = writeData;
    }

    public void setNewWriteData(byte[] writeData) {
        mWriteData = writeData;
        is_cancel = false;
    }

    @Override
    public void run() {
        while (isAlive()) { // 持续保持发送状态
            // 暂停状态下空转等待新数据
            if (is_cancel) {
                continue;
            }
            try {

                socket = new Socket();

                socket.setTcpNoDelay(true);

                SocketAddress sa = new InetSocketAddress(InetAddress.getByName("203.0.113.10"), 9999);

                socket.connect(sa, 1800);

                socket.setSoTimeout(5 * 1000);

                socket.getOutputStream().write(mWriteData);

                socket.getOutputStream().flush();

                socket.close();

                // Pausing after one send keeps the same bytes from being sent again on the next
                // pass.
                is_cancel = true;

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

}
