/*
 * Posts a what=1000 message to CardReader.handler whose reading-progress text shows a random 85 to
 * 99 percent.
 */
package cn.com.rallelio.otg;

import android.os.Message;

final class ProgressEightyFiveTask implements Runnable {
   ProgressEightyFiveTask() {
   }

   public final void run() {
      Message msg = new Message();
      msg.what = 1000;
      String message = "正在读卡......,进度:" + (85 + CardReader.random.nextInt(15)) + "%";
      msg.obj = message;
      CardReader.handler.sendMessage(msg);
   }
}
