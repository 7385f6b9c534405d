/*
 * Reads every card file listed in IdentityCardCodec.sizeTable through the reader's transfer calls
 * and stores each complete file in IdCardReader.cache under its table index, holding the reader's
 * monitor throughout. Normally each file is selected and then fetched in blocks of at most
 * maxBlockSize bytes, and each reply carries two leading bytes before the data; in debugMode one
 * command per file returns the whole file. On success it notifies the reader and returns true, and
 * call simply delegates to readFiles.
 */
package cn.com.ralvivan.sdkdefault.mediator.bluetooth;

import cn.com.ralvivan.helper.ByteHelper;
import cn.com.ralvivan.sdkdefault.helper.IdentityCardCodec;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

final class FileReadTask implements Callable {
    private IdCardReader reader;

    FileReadTask(IdCardReader device) {
        this.reader = device;
    }

    public final Boolean readFiles() {
        Boolean result;
        synchronized (this.reader) {
            if (!IdentityCardCodec.debugMode) {
                int length = IdentityCardCodec.sizeTable.length;
                // Bytes 2 to 4 of the codec's emptyBuffer are overwritten in place for every block
                // request.
                byte[] command = IdentityCardCodec.emptyBuffer;
                for (int i = 0; i < length; i++) {
                    byte[] selectResponse = this.reader.transfer(IdentityCardCodec.buildFrame(IdentityCardCodec.responseTable[i]));
                    int fileSize = IdentityCardCodec.sizeTable[i];
                    byte[] fileData = new byte[fileSize];
                    int offset = 0;
                    int start = 0;
                    int retries = 0;
                    while (offset < fileSize) {
                        byte[] offsetBytes = ByteHelper.intToBytes(offset);
                        command[2] = offsetBytes[1];
                        command[3] = offsetBytes[0];
                        int chunkSize;
                        // Example with fileSize 600 and maxBlockSize 250: the requests at offsets
                        // 0 and 250 ask for 250 bytes; then 250 + 500 exceeds 600, so the last
                        // request asks for 100 bytes and offset jumps to 600.
                        if (IdentityCardCodec.maxBlockSize + offset > fileSize) {
                            chunkSize = fileSize - offset;
                            command[4] = (byte) chunkSize;
                            offset = fileSize;
                        } else {
                            // When the block size is 250, the length byte (byte) -6 is 250 read
                            // unsigned; for any other block size, 80 is sent.
                            if (IdentityCardCodec.maxBlockSize == 250) {
                                command[4] = (byte) -6;
                            } else {
                                command[4] = (byte) 80;
                            }
                            offset += IdentityCardCodec.maxBlockSize;
                            chunkSize = IdentityCardCodec.maxBlockSize;
                        }
                        byte[] response = this.reader.transfer(IdentityCardCodec.buildFrame(command));
                        // Data starts after the two leading reply bytes, so the reply must hold
                        // chunkSize + 2 bytes. start advances only on success, so it always marks
                        // the first byte of a block that failed.
                        if (response != null && response.length >= chunkSize + 2) {
                            System.arraycopy(response, 2, fileData, start, chunkSize);
                            if (IdentityCardCodec.maxBlockSize + start > fileSize) {
                                start = fileSize;
                            } else {
                                start += IdentityCardCodec.maxBlockSize;
                            }
                            // offset reaches fileSize only once the final block has been
                            // requested, so each file is stored once, after its last block is
                            // copied.
                            if (offset == fileSize) {
                                IdCardReader.cache.put(Integer.valueOf(i), fileData);
                            }
                        } else {
                            // The offset goes back to the failed chunk so it is requested again; the
                            // fourth failure in one file returns false without notify.
                            if (retries > 2) {
                                return Boolean.valueOf(false);
                            }
                            retries++;
                            offset = start;
                        }
                    }
                }
                this.reader.notify();
                return Boolean.valueOf(true);
            }
            int length = IdentityCardCodec.sizeTable.length;
            for (int i = 0; i < length; i++) {
                int fileSize = IdentityCardCodec.sizeTable[i];
                byte[] response = this.reader.transfer(IdentityCardCodec.buildFrame(IdentityCardCodec.commandTable[i]));
                if (response == null) {
                    return Boolean.valueOf(false);
                }
                Map map = IdCardReader.cache;
                Integer key = Integer.valueOf(i);
                // Arrays.copyOfRange zero-pads when the reply is shorter than fileSize + 2, so
                // each stored entry is exactly fileSize bytes.
                int end = fileSize + 2;
                // the first two response bytes are skipped
                map.put(key, Arrays.copyOfRange(response, 2, end));
            }
            this.reader.notify();
            result = Boolean.valueOf(true);
        }
        return result;
    }

    @Override
    public final Object call() {
        return readFiles();
    }
}
