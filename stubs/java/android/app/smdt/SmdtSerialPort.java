// Stand-in for the SMDT firmware's serial port (android.app.smdt.SmdtSerialPort), which ships only in
// that firmware: it takes the descriptor the board service opened and the baud rate.
package android.app.smdt;

import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class SmdtSerialPort {
    private final String name;
    private ParcelFileDescriptor descriptor;
    private int baudrate;

    public SmdtSerialPort(String name) {
        this.name = name;
    }

    public void open(ParcelFileDescriptor pfd, int speed) throws IOException {
        if (speed <= 0 || !pfd.getFileDescriptor().valid()) {
            throw new IOException("Could not open serial port " + name + " at " + speed);
        }
        descriptor = pfd;
        baudrate = speed;
    }
}
