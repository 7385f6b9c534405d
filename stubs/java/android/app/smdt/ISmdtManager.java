// Stand-in for the SMDT rk3288 board firmware's binder interface (android.app.smdt.ISmdtManager,
// service "smdt"), which ships only in that firmware. Stub is the board service: it keeps what
// SmdtManager sets (USB enable, volume state, rotation, power alarms, installs, su commands, reboot
// reason) and answers its reads; its serial ports /dev/ttyS0-3 are files under
// java.io.tmpdir/smdt-board. Whoever plays the board (a test) registers a Stub as service "smdt".
package android.app.smdt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface ISmdtManager extends IInterface {
    void shutdown() throws RemoteException;
    String getMCUVersion() throws RemoteException;
    void smdtSilentInstall(String path) throws RemoteException;
    String getUartPath(String uart) throws RemoteException;
    String getRunningMemory() throws RemoteException;
    String getInternalStorageMemory() throws RemoteException;
    String smdtGetSDcardPath() throws RemoteException;
    String smdtGetUSBPath(int drive) throws RemoteException;
    String getFormattedKernelVersion() throws RemoteException;
    void reboot(String reason) throws RemoteException;
    int setUSBEnable(int value) throws RemoteException;
    void setVolumeStates(int states) throws RemoteException;
    void setPowerOffOnAlarm(String onAlarm, String offAlarm) throws RemoteException;
    void smdtSetPowerOffOnAlarm(String powerOnOrOff, String date, String time) throws RemoteException;
    void execSuCmd(String command) throws RemoteException;
    String getAndroidBoardType() throws RemoteException;
    void setRotation(String rotation) throws RemoteException;
    String getCurrentNetType() throws RemoteException;
    String[] getSerialPorts() throws RemoteException;
    ParcelFileDescriptor openSerialPort(String path) throws RemoteException;

    class Stub extends Binder implements ISmdtManager {
        private static final String DESCRIPTOR = "android.app.smdt.ISmdtManager";
        private static final String[] PORTS = {"/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2", "/dev/ttyS3"};
        public boolean poweredOn = true;
        public int usbEnable = 1, volumeStates;
        public String rotation = "0", rebootReason, powerOnAlarm, powerOffAlarm;
        public final List<String> installed = new ArrayList<>(), suCommands = new ArrayList<>();

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null in this stub, which has no proxy, unlike an
         * AIDL-generated Stub, whose asInterface wraps such a binder in a proxy.
         */
        public static ISmdtManager asInterface(IBinder binder) {
            return binder == null ? null : (ISmdtManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override public IBinder asBinder() { return this; }
        @Override public void shutdown() { poweredOn = false; }
        @Override public String getMCUVersion() { return "stand-in MCU 1.0"; }
        @Override public void smdtSilentInstall(String path) { installed.add(path); }
        @Override public String getUartPath(String uart) { return "/dev/ttyS" + uart; }
        @Override public String getRunningMemory() { return Runtime.getRuntime().totalMemory() / 1048576 + " MB"; }
        @Override public String getInternalStorageMemory() { return dir().getTotalSpace() / 1048576 + " MB"; }
        @Override public String smdtGetSDcardPath() { return "/mnt/external_sd"; }
        @Override public String smdtGetUSBPath(int drive) { return "/mnt/usb_storage/USB_DISK" + drive; }
        @Override public String getFormattedKernelVersion() { return System.getProperty("os.version"); }
        @Override public void reboot(String reason) { rebootReason = reason; }
        @Override public int setUSBEnable(int value) { usbEnable = value; return 0; }
        @Override public void setVolumeStates(int states) { volumeStates = states; }
        @Override public void setPowerOffOnAlarm(String onAlarm, String offAlarm) { powerOnAlarm = onAlarm; powerOffAlarm = offAlarm; }
        @Override public void execSuCmd(String command) { suCommands.add(command); }
        @Override public String getAndroidBoardType() { return "rk3288"; }
        @Override public void setRotation(String rotation) { this.rotation = rotation; }
        @Override public String getCurrentNetType() { return "ETH"; }
        @Override public String[] getSerialPorts() { return PORTS.clone(); }

        @Override
        public void smdtSetPowerOffOnAlarm(String powerOnOrOff, String date, String time) {
            if ("1".equals(powerOnOrOff)) powerOnAlarm = date + " " + time; else powerOffAlarm = date + " " + time;
        }

        @Override
        public ParcelFileDescriptor openSerialPort(String path) {
            if (!Arrays.asList(PORTS).contains(path)) return null;
            try {
                return ParcelFileDescriptor.open(new File(dir(), new File(path).getName()),
                        ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
            } catch (IOException e) {
                return null;
            }
        }

        private static File dir() {
            File dir = new File(System.getProperty("java.io.tmpdir"), "smdt-board");
            dir.mkdirs();
            return dir;
        }
    }
}
