/*
 * Posts a what=1000 message carrying the read-success text to CardReader.handler.
 */
package cn.com.rallelio.otg;

import android.os.Message;

final class ReadSuccessTask implements Runnable {
   ReadSuccessTask() {
   }

   public final void run() {
      Message msg = new Message();
      msg.what = 1000;
      msg.obj = "读卡成功";
      CardReader.handler.sendMessage(msg);
   }
}
