/*
 * Reader built on NfcBReader that serves cached blocks and prefetching through short-lived
 * threads, whose results it waits for with FutureTask.get.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import cn.com.ralvivan.sdkdefault.channel.NfcBReader;

public final class AsyncCardReader
  extends NfcBReader
{
  /**
   * Static, so every instance shares it, and each new instance replaces it with an empty map;
   * readBlock polls this map, not the instance field.
   */
  static volatile HashMap sharedCache;
  private volatile HashMap cache = new HashMap();
  
  public AsyncCardReader()
  {
    sharedCache = new HashMap();
  }
  
  public final byte[] readBlock(int index)
    throws InterruptedException, ExecutionException
  {
    AsyncCacheWaiter waiter = new AsyncCacheWaiter(this, this, sharedCache, index);
    FutureTask task = new FutureTask(waiter);
    // get blocks until the waiter finishes, and any exception from it arrives wrapped in
    // ExecutionException.
    new Thread(task).start();
    return (byte[])task.get();
  }
  
  public final synchronized byte[] readChecked(byte[] command)
  {
    byte[] response = transceive(command);
    if (response == null) {
      CardStatus status = CardStatus.CARD_LOST;
    }
    return response;
  }
  
  public final void clearCache()
  {
    this.cache.clear();
    sharedCache.clear();
  }
  
  public final boolean prefetchAll()
    throws InterruptedException, ExecutionException
  {
    ReadIdCardTask readTask = new ReadIdCardTask(this);
    FutureTask task = new FutureTask(readTask);
    new Thread(task).start();
    return ((Boolean)task.get()).booleanValue();
  }
}
