/*
 * Polls the map shared by CardReader until the block for an index holds at least two bytes,
 * returning it or throwing once the wait runs out; CardReadTask fills that map while locked on the
 * same reader.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import java.util.Map;
import java.util.concurrent.Callable;

public final class CacheWaiter
		implements Callable
{
	private Map cache;
	private int index;
	private CardReader owner;
	private int retries = 0;

	CacheWaiter(CardReader reader,
			CardReader owner, Map cache,
			int index)
	{
		this.cache = cache;
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final Object call()
			throws Exception
	{
		synchronized (owner)
		{
			// Poll the cache until the block is there or the retries run out
			while ((cache.get(Integer.valueOf(index)) == null)
					|| (((byte[]) cache.get(Integer
							.valueOf(index))).length < 2))
			{
				try
				{
					Thread.sleep(12L);
					retries = (1 + retries);
					// Up to four 12 ms sleeps are counted; an interrupted sleep is retried without
					// being counted.
					if (retries < 4)
						continue;
				}
				catch (InterruptedException e)
				{
					continue;
				}
				break;
			}
			if ((cache.get(Integer.valueOf(index)) == null)
					|| (((byte[]) cache.get(Integer
							.valueOf(index))).length < 2))
				throw new Exception("");
		}
		return cache.get(Integer.valueOf(index));
	}
}
