/*
 * Reads every card file listed in IdentityCardCodec.sizeTable through AsyncCardReader.readChecked
 * while holding the channel's monitor, and stores each complete file in
 * AsyncCardReader.sharedCache under its table index. Each file is selected, then fetched in fixed
 * 250-byte blocks, and each reply is copied from its first byte. A file that fails three block
 * requests ends the read with false; otherwise the task notifies the channel and returns true.
 * call delegates to readCard.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;

import java.util.Arrays;
import java.util.concurrent.Callable;

final class ReadIdCardTask implements Callable {
    private AsyncCardReader channel;

    ReadIdCardTask(AsyncCardReader asyncCardReader) {
        this.channel = asyncCardReader;
    }

    private Boolean readCard() {
        Boolean result;
        synchronized (this.channel) {
            int length = IdentityCardCodec.sizeTable.length;
            // Bytes 2 to 4 of the codec's emptyBuffer are rewritten in place for each request,
            // carrying the block offset and length.
            byte[] command = IdentityCardCodec.emptyBuffer;
            for (int i = 0; i < length; i++) {
                byte[] selectResponse = this.channel.readChecked(IdentityCardCodec.responseTable[i]);
                int fileSize = IdentityCardCodec.sizeTable[i];
                byte[] fileData = new byte[fileSize];
                Arrays.fill(fileData, (byte) 0);
                int start = 0;
                int retries = 0;
                int next;
                chunks:
                for (int offset = 0; offset < fileSize; offset = next) {
                    byte[] offsetBytes = ByteHelper.intToBytes(offset);
                    command[2] = offsetBytes[1];
                    command[3] = offsetBytes[0];
                    // Example with fileSize 600: offsets 0 and 250 request 250 bytes, sent as
                    // (byte) -6, which is 250 read unsigned. At 500, next would be 750, so 100
                    // bytes are requested and next becomes 600, which ends the file.
                    next = offset + 250;
                    int chunkSize;
                    if (next > fileSize) {
                        chunkSize = fileSize - offset;
                        command[4] = (byte) chunkSize;
                        next = fileSize;
                    } else {
                        command[4] = (byte) -6;
                        chunkSize = 250;
                    }
                    byte[] response = this.channel.readChecked(command);
                    // A missing or short response counts as a failed chunk, and the next pass
                    // requests the same chunk again.
                    if (response != null && response.length >= chunkSize) {
                        System.arraycopy(response, 0, fileData, start, chunkSize);
                        // start tracks where the next block lands and is clamped to fileSize, so
                        // in the example it goes 0, 250, 500, then 750 clamped to 600.
                        start += 250;
                        if (start > fileSize) {
                            start = fileSize;
                        }
                        StringBuilder message;
                        String suffix;
                        if (i == length) {
                            int pos = 0;
                            while (true) {
                                if (pos >= response.length) {
                                    continue chunks;
                                }
                                if (selectResponse[pos] == (byte) 0 && pos == 50) {
                                    AsyncCardReader.sharedCache.put(Integer.valueOf(i), fileData);
                                    message = new StringBuilder("指纹整合文件:");
                                    suffix = ByteHelper.toHexString(fileData);
                                    break;
                                }
                                pos++;
                            }
                        } else {
                            // Only the block that brings next to fileSize stores the file; earlier
                            // blocks go straight on to the next offset.
                            if (next != fileSize) {
                                continue;
                            }
                            AsyncCardReader.sharedCache.put(Integer.valueOf(i), fileData);
                            message = new StringBuilder("整合文件:");
                            message.append(ByteHelper.toHexString(fileData));
                            suffix = String.format("%d", new Object[]{Integer.valueOf(fileData.length)});
                        }
                        message.append(suffix);
                    } else {
                        // retries counts failures across the whole file, not per block, so the
                        // third failed request in one file returns false without notifying.
                        if (retries > 1) {
                            AsyncCardReader reader = this.channel;
                            CardStatus status = CardStatus.CARD_LOST;
                            return Boolean.valueOf(false);
                        }
                        retries++;
                        next = offset;
                    }
                }
            }
            AsyncCardReader reader = this.channel;
            CardStatus status = CardStatus.READ_OK;
            this.channel.notify();
            result = Boolean.valueOf(true);
        }
        return result;
    }

    @Override
    public final Object call() {
        return readCard();
    }
}
