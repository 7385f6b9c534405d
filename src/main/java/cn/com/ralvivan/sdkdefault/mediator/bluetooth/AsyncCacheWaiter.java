/*
 * Waits briefly for one block, keyed by index in a shared map, to hold at least two bytes, and
 * returns it. The owner's monitor is held throughout, so other code locked on that reader waits
 * too.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import java.util.Map;
import java.util.concurrent.Callable;

final class AsyncCacheWaiter
  implements Callable
{
  private Map cache;
  private int index;
  private AsyncCardReader owner;
  private int retries = 0;
  
  AsyncCacheWaiter(AsyncCardReader reader, AsyncCardReader owner, Map cache, int index)
  {
    this.cache = cache;
    this.index = index;
    this.owner = owner;
  }
  
  @Override
  public final Object call()
    throws Exception
  {
    synchronized (this.owner)
    {
      // Poll the cache until the block is there or the retries run out
      while ((this.cache.get(Integer.valueOf(this.index)) == null) || (((byte[])this.cache.get(Integer.valueOf(this.index))).length < 2))
      {
        try
        {
          Thread.sleep(12L);
          this.retries = (1 + this.retries);
          // With a limit of 2, the map is checked at most three times across two 12 ms sleeps
          // before the final check throws.
          if (this.retries < 2) {
            continue;
          }
        }
        catch (InterruptedException e)
        {
          throw new Exception("");
        }
        break;
      }
      if ((this.cache.get(Integer.valueOf(this.index)) == null) || (((byte[])this.cache.get(Integer.valueOf(this.index))).length < 2)) {
        throw new Exception("");
      }
    }
    return this.cache.get(Integer.valueOf(this.index));
  }
}
