/*
 * Runs one long-lived TCP connection on its own thread. The thread sends a request each time new
 * bytes are supplied, then hands the fixed-length reply to a listener. The constructor opens the
 * socket through init. The loop in run idles while is_cancel is set. setNewWriteData stores the
 * bytes and clears the flag, so the next pass writes them plus a newline and reads a reply sized
 * by the request length. closeSocket sets the flag again and closes the socket.
 */
package com.zaldafen.nfc.util;

import android.content.Context;
import android.os.Handler;

import com.base.utils.BaseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.xutils.common.util.LogUtil;

public class SocketHelper extends Thread {

    private Socket socket;
    private Context context;
    private Handler handler; // 声明一个Handler对象
    private byte[] mWriteData;
    private SocketHelper.SocketReadDataListener socketReadDataListener;

    /**
     * Volatile so that flag changes made by setNewWriteData or closeSocket on the caller's thread
     * are seen by the loop in run. It starts true, so a started thread idles until the first
     * request arrives.
     */
    private volatile boolean is_cancel = true;//标记这个线程是否暂停收发
    private boolean is_big_packet = false;//标记是否已进入大数据包读取阶段

    public void setCancel(boolean is_cancel) {
        this.is_cancel = is_cancel;
    }

    public SocketHelper(Handler handler, SocketHelper.SocketReadDataListener socketReadDataListener) {
        this.handler = handler;
        this.socketReadDataListener = socketReadDataListener;
        init();
    }

    /**
     * Stores the next request and releases the paused loop, which sends it on its next pass.
     */
    public void setNewWriteData(byte[] writeData) {
        mWriteData = writeData;
        LogUtil.e("mWriteData==" + BaseUtils.bytesToHexString(mWriteData));
        is_cancel = false;
    }

    public void init() {


        try {

            // The connection is opened on the constructor's thread. A failure is only printed, so
            // socket stays null and the first send in run throws and ends the loop.
            socket = new Socket("203.0.113.10", 9999);
            socket.setTcpNoDelay(true);
            // A read that waits longer than 5000 ms throws, and the catch below then ends the
            // loop.
            socket.setSoTimeout(5000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void closeSocket() {
        try {
            is_cancel = true;
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void run() {
        while (isAlive()) { // 持续保持接收状态
            // 暂停状态下空转等待新数据
            if (is_cancel) {
                continue;
            }

            try {

                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(socket.getOutputStream());

                bufferedOutputStream.write(mWriteData);

                bufferedOutputStream.write('\n');

                bufferedOutputStream.flush();
                // Each request is sent once; run() pauses until setNewWriteData gives the next.
                is_cancel = true;

                // is_big_packet turns true after a 32-byte request and never resets, so every later
                // pass takes the 1301-byte branch below.
                if (!is_big_packet) {

                    int lenth = 0;

                    // The reply size follows the request size: a 26-byte request expects 8 bytes,
                    // and a 32- or 48-byte request expects 21. Any other length leaves 0, giving
                    // an empty buffer.
                    switch (mWriteData.length) {
                        case 26:

                            lenth = 8;

                            break;
                        case 32:

                            is_big_packet = true;

                            // 继续执行 case 48，读取长度同为 21
                        case 48:

                            lenth = 21;

                            break;
                    }

                    LogUtil.e("length==" + lenth);

                    byte[] readData = new byte[lenth];

                    BufferedInputStream bufferedInputStream =
                            new BufferedInputStream(socket.getInputStream());

                    // One read call returns at most lenth bytes, and readData is passed on whole
                    // whatever reclen is.
                    int reclen = bufferedInputStream.read(readData, 0, readData.length);

                    // The reply goes to the listener; end of stream closes the input instead.
                    if (reclen != -1) {
                        LogUtil.e("rec==" + BaseUtils.bytesToHexString(readData));

                        if (socketReadDataListener != null) {
                            socketReadDataListener.onReadData(readData);
                        }
                    } else {
                        bufferedInputStream.close();
                    }

                    continue;
                }

                int lenth = 0;


                // In the big-packet phase only a 48-byte request is given 1301 bytes; other
                // lengths read into an empty array.
                if (mWriteData.length == 48) {
                    lenth = 1301;
                }

                byte[] readData = new byte[lenth];

                BufferedInputStream bufferedInputStream =
                        new BufferedInputStream(socket.getInputStream());
                bufferedInputStream.read(readData, 0, readData.length);

                if (socketReadDataListener != null) {
                    socketReadDataListener.onReadData(readData);
                }

            } catch (Exception e) {
                // Any exception, including a read timeout, leaves the while loop, so the thread
                // finishes and takes no more requests.
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Called on the socket thread, not through the Handler, once for each reply buffer.
     */
    public interface SocketReadDataListener {
        public void onReadData(byte[] readData);
    }

}
