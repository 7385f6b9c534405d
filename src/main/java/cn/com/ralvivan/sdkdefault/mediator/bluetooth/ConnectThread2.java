/*
 * Runs one server connection attempt off the caller's thread for an NfcCardReader, using its host,
 * port, device ID, SIM serial and key name. A successful Connect returns. A failed Connect, a
 * missing netComm or any exception ends in onConnectFailed, which decides whether to retry.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

final class ConnectThread2 extends Thread {

	private NfcCardReader owner;

	ConnectThread2(NfcCardReader cardReader) {
		this.owner = cardReader;
	}

	@Override
	public final void run() {
		try {
			String meidLog = "MEID: " + this.owner.deviceId;
			String iccidLog = "ICCID: "
					+ this.owner.simSerialNumber;
			String keyNameLog = "strKeyNM: " + this.owner.keyName;
			if (owner.deviceId == null)
				this.owner.deviceId = "";
			if (this.owner.netComm != null) {//连接服务器
				boolean connected = this.owner.netComm.Connect(this.owner.host,
						this.owner.port, this.owner.deviceId,
						this.owner.simSerialNumber, this.owner.keyName);

				if (connected) {// 连接网络成功后才开始读卡
					// On a reconnect the start marker is skipped, because readCard already called
					// markReadStart for this read.
					if (!this.owner.retrying) {
						this.owner.markReadStart();
					}
					return;
				}
			}

			this.owner.onConnectFailed();
		} catch (Exception e) {//连接服务器失败(error没有连上网络)
			String errorInfo = this.owner.host + ":"
					+ this.owner.port;
			this.owner.onConnectFailed();
		}
	}
}
