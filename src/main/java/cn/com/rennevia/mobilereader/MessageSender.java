/*
 * Posts a fixed text to the handler shared by NFCReaderHelper as a message with code 1000, from
 * whichever thread runs it.
 */
package cn.com.rennevia.mobilereader;

import android.os.Message;

final class MessageSender
  implements Runnable
{
  private NFCReaderHelper.AuthTask initTask;
  private final String text;

  MessageSender(NFCReaderHelper.AuthTask InitTask, String text)
  {
    this.text = text;
  }

  @Override
  public final void run() {
    Message msg = new Message();
    msg.what = 1000;
    msg.obj = this.text;
    NFCReaderHelper.handler.sendMessage(msg);
  }
}
