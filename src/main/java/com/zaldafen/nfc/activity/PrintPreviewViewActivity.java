/*
 * Shows the card's front and back using the activity_nfc layout, with four unrelated rows hidden,
 * and fills it from intent extras. The title bar's right button prints. It looks for a USB device
 * whose first interface has the printer class, snapshots both card views as bitmaps on the main
 * thread, then sends them to USBFactory on a worker thread and reports the outcome with a toast on
 * the UI thread.
 */
package com.zaldafen.nfc.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.activity.BaseActivity;
import com.fenvono.usb_printportlibs.USBFactory;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.PersonModel;

/**
 * 打印预览: the card's front and back laid out as on the reading screens (activity_nfc, its other
 * rows hidden), from the extras personModel, issueStr, issueTime and headBitmap. "打印" prints
 * both sides on the USB printer through USBFactory.
 */
public class PrintPreviewViewActivity extends BaseActivity {
    /** Dots per line of a 58 mm receipt printer. */
    private static final int PRINT_WIDTH = 384;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        setLeft1Visibility(true);
        setTitleText("打印预览");
        // Each view's parent is hidden instead of the view itself, so its whole row disappears.
        for (int id : new int[]{R.id.tv_money, R.id.btn_add_phone, R.id.btn_set_userInfo, R.id.btn_record_list}) {
            ((View) findViewById(id).getParent()).setVisibility(View.GONE);
        }
        // The personModel extra is required; the setText calls below read from it directly.
        PersonModel person = (PersonModel) getIntent().getSerializableExtra("personModel");
        setText(R.id.tv_name, person.getName());
        setText(R.id.tv_gender, person.getSex());
        setText(R.id.tv_nation, person.getNation());
        setText(R.id.tv_birth, person.getBirth());
        setText(R.id.tv_address, person.getAddress());
        setText(R.id.tv_idcard, person.getPersoncode());
        setText(R.id.tvdepart2, getIntent().getStringExtra("issueStr"));
        setText(R.id.tvdate2, getIntent().getStringExtra("issueTime"));
        ((ImageView) findViewById(R.id.ivHead)).setImageBitmap((Bitmap) getIntent().getParcelableExtra("headBitmap"));
        // The right title button is turned into the print button for this screen.
        setRight1Visibility(true);
        getRight1().setText("打印");
        getRight1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void print() {
        final UsbManager manager = (UsbManager) getSystemService(USB_SERVICE);
        UsbDevice printer = null;
        // Only interface 0 of each device is checked. If several printers are attached, the last
        // one in the map's iteration order is used.
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getInterfaceCount() > 0 && device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                printer = device;
            }
        }
        if (printer == null) {
            showToastShort("未连接打印机");
            return;
        }
        final UsbDevice device = printer;
        // Both snapshots are drawn here on the main thread, before the worker starts, because
        // views must be drawn on the UI thread.
        final Bitmap front = snapshot(R.id.layout_card_a);
        final Bitmap back = snapshot(R.id.layout_card_b);
        // Opening the port and sending can block, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                USBFactory usb = USBFactory.getUsbFactory(PrintPreviewViewActivity.this);
                // The || short-circuits: an existing connection is reused, and connectUsb is tried
                // only when none is open.
                final boolean connected = usb.is_connecusb() || usb.connectUsb(manager, device);
                if (connected) {
                    // Both sides are printed at the printer's full line width, and the paper is
                    // cut once after the back side.
                    usb.PrintPicture(front, PRINT_WIDTH);
                    usb.PrintPicture(back, PRINT_WIDTH);
                    usb.PaperCut();
                }
                // The toast has to be posted back to the UI thread because this code runs on the
                // worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastShort(connected ? "已发送打印" : "打印机连接失败");
                    }
                });
            }
        }).start();
    }

    private Bitmap snapshot(int id) {
        View view = findViewById(id);
        // The bitmap takes the view's current size, so the view must already be laid out; a view
        // with zero width or height cannot be turned into a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into a Canvas backed by the bitmap captures the view and its children as they
        // are currently shown.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
