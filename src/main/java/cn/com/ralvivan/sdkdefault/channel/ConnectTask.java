/*
 * Builds and connects the Bluetooth socket for a BluetoothTransport. The constructor chooses how
 * to create the socket from the device's Android release, manufacturer and model, and stores the
 * result, or null on failure, in transport.socket. call runs on a worker thread started by
 * BluetoothTransport.connect. It connects the socket, fills in the transport's streams and reports
 * the outcome to the transport's handler.
 */
package cn.com.ralvivan.sdkdefault.channel;

import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public final class ConnectTask implements Callable<Boolean>{
	private BluetoothTransport transport;
	public ConnectTask(BluetoothTransport transport){
		this.transport = transport;
		BluetoothSocket tmp = null;
		// Get a BluetoothSocket to connect with the given BluetoothDevice
		boolean method_tag = false;
		try {
			
			
			// Because && binds tighter than ||, this condition is three alternative
			// release/manufacturer cases. Any match selects the reflective socket below.
			if (Build.VERSION.RELEASE.startsWith("4.0.")
					&& (Build.MANUFACTURER.equals("samsung")
							|| Build.MANUFACTURER.equals("")
							|| Build.MANUFACTURER.equals("Sony"))
					|| Build.VERSION.RELEASE.startsWith("4.1.")
					&& Build.MANUFACTURER.equals("samsung")
					|| (Build.MANUFACTURER.equals("") && Build.VERSION.RELEASE
							.equals("2.3.5")))

				method_tag = true;

			if (method_tag) {
				// 通过反射在固定通道6上创建不安全的RFCOMM连接
				try {
					// createInsecureRfcommSocket is not public API, so it is looked up by
					// reflection. Any reflection failure leaves tmp null.
					Method insecureConnectMethod = transport.device
							.getClass()
							.getMethod("createInsecureRfcommSocket",
									new Class[] { int.class });
					tmp = (BluetoothSocket) insecureConnectMethod.invoke(
							transport.device, 6);
					
				} catch (SecurityException e) {
					e.printStackTrace();
					tmp = null;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					tmp = null;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					tmp = null;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					tmp = null;
				}catch (InvocationTargetException e) {
					e.printStackTrace();
					tmp = null;
				}
					
			}
			else {
				// For devices outside the first group, a second model and release check decides
				// the socket type. Matching devices get the secure service-record socket and all
				// others get the insecure one; both use transport.uuid.
				method_tag = ((Build.MANUFACTURER.equals("") && Build.MODEL
						.equals("")) && Build.VERSION.RELEASE
						.equals("4.2.1"))
						|| Build.MODEL.equals("Lenovo A820");

				if (method_tag)
					tmp = transport.device.createRfcommSocketToServiceRecord(transport.uuid);
				else
					tmp = transport.device
							.createInsecureRfcommSocketToServiceRecord(transport.uuid);
			}
		} catch (Exception e) {
			// A failure here is only printed. The null socket then makes connectSocket return
			// false without attempting a connection.
			e.printStackTrace();
			tmp = null;
		}
		transport.socket = tmp;
	}
	
	
    private Boolean connectSocket() throws IOException {

        // Locks the transport, the same monitor that readWithTimeout holds, so a timed read cannot
        // run while a connection is being made.
        synchronized (transport) {
            if (transport.socket == null)
                return false;
            // Make a connection to the BluetoothSocket
            // 连接远方设备，此函数会阻塞，直到有了回应或发生错误
            try {
            	transport.socket.connect();
            } catch (Exception e) {
            	
            	// 发送连接失败的消息
            	transport.handler.obtainMessage(
        				113, transport.device.getName())
        				.sendToTarget();
            	
            	// On failure, the handler has already received message 113 with the device name.
            	// close then drops the socket and streams, leaving transport.socket null.
            	e.printStackTrace();

				// Close the socket 关闭连接
				transport.close();
				return false;
			}

            // 获取输入输出流，保存在自带的输入输出流
            transport.inputStream = transport.socket.getInputStream();
            // The streams are stored before message 112 is sent, so a handler reacting to that
            // message can already write.
            transport.outputStream = transport.socket.getOutputStream();
            // 发送连接成功的消息
            transport.handler.obtainMessage(112,
            		transport.device.getName()).sendToTarget();

            return true;

        }
    }

	@Override
	public final Boolean call() throws IOException {
		return connectSocket();
	}

}
