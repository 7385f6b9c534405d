/*
 * Reads each file listed in IdentityCardCodec.sizeTable from the device and stores its bytes in
 * CardReader.cache under its table index, where CacheWaiter picks them up.
 * IdentityCardCodec.debugMode, set by ConnectThread from the device serial, picks either
 * block-by-block reads or one command per file. The read runs locked on the reader, and each exit
 * calls notify, which Java permits only while that monitor is held.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

final class CardReadTask
		implements Callable
{
	private CardReader owner;

	CardReadTask(CardReader parent)
	{
		owner = parent;
	}

	@Override
	public final Object call()
	{
		return readCard();
	}

	public final Boolean readCard()
	{
		Boolean result;
		synchronized (owner){
			if (!IdentityCardCodec.debugMode)
			{
				// Each file is selected, then read in blocks of maxBlockSize bytes
				int count = IdentityCardCodec.sizeTable.length;
				// This is the codec's own array, so bytes 2 to 4 are rewritten in place for each
				// block.
				byte[] blockCommand = IdentityCardCodec.emptyBuffer;
				for (int n = 0; n < count; n++){
					
					// A write result of 248, or an end-marker reply, stops the whole read with
					// false; files already cached stay in the map.
					if (owner.write(IdentityCardCodec.buildCommand(IdentityCardCodec.responseTable[n])) == 248)
					{
						owner.notify();
						return Boolean.valueOf(false);
					}
					
					if (IdentityCardCodec.isEndMarker(IdentityCardCodec
							.readFramebuffer(owner)))
					{
						owner.notify();
						return Boolean.valueOf(false);
					}
					
					int size = IdentityCardCodec.sizeTable[n];
					
					byte[] data = new byte[size];
					int requested = 0;
					int start = 0;
					int retries = 0;
					while (requested < size){
						
						// Block offset goes into bytes 2 and 3, block length into byte 4
						byte[] offset = ByteHelper.intToBytes(requested);
						blockCommand[2] = offset[1];
						blockCommand[3] = offset[0];
						int jLen;
						if (IdentityCardCodec.maxBlockSize + requested > size){
							jLen = size - requested;
							blockCommand[4] = ((byte) jLen);
							requested = size;
						}else{
							// -6 is 250 as an unsigned byte. With blocks of 250 and a 300-byte
							// file, the first command asks for 250 bytes at offset 0 and the
							// second for the last 50 at offset 250, then the file is cached.
							if (IdentityCardCodec.maxBlockSize == 250)
								blockCommand[4] = -6;
							else
								blockCommand[4] = 80;
							requested += IdentityCardCodec.maxBlockSize;
							jLen = IdentityCardCodec.maxBlockSize;
						}
					
						if (owner.write(IdentityCardCodec.buildCommand(blockCommand)) == 248)
						{
							owner.notify();
							return Boolean.valueOf(false);
						}
						
						byte[] response = IdentityCardCodec.readFramebuffer(owner);
						if (IdentityCardCodec.isEndMarker(response))
						{
							owner.notify();
							return Boolean.valueOf(false);
						}
						byte[] block = IdentityCardCodec.trimToLength(response);
						if (IdentityCardCodec.readLengthField(block) < jLen) {
							// retries counts short replies per file, not per block: three
							// re-requests from start are allowed, and the fourth short reply gives
							// false.
							if (retries <= 2)
							{
								retries++;
								requested = start;
								continue;
							}
							owner.notify();
							return Boolean.valueOf(false);
						}
						System.arraycopy(block, 2, data, start, jLen);
						if (IdentityCardCodec.maxBlockSize + start > size){
							start = size;
						}else{
							start += IdentityCardCodec.maxBlockSize;
						}
						if (requested == size)
						{
							CardReader.cache.put(Integer.valueOf(n), data);
						}
					}
				}
				owner.notify();
				return Boolean.valueOf(true);
			}
			
			// Each file is read with a single command
			int count = IdentityCardCodec.sizeTable.length;
			for (int i = 0; i < count; i++)
			{
				int size = IdentityCardCodec.sizeTable[i];
				if (owner
						.write(IdentityCardCodec.buildCommand(IdentityCardCodec.commandTable[i])) == 248)
				{
					owner.notify();
					return Boolean.valueOf(false);
				}
				byte[] response = IdentityCardCodec.readFramebuffer(owner);
				if (IdentityCardCodec.isEndMarker(response))
				{
					owner.notify();
					return Boolean.valueOf(false);
				}
				Map cache = CardReader.cache;
				// copyOfRange drops the two leading reply bytes and pads with zeros if fewer than
				// size follow.
				cache.put(Integer.valueOf(i), Arrays.copyOfRange(response, 2, size + 2));
			}
			owner.notify();
			result = Boolean.valueOf(true);
		}
		return result;
	}
}
