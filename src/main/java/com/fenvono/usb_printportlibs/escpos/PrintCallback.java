package com.fenvono.usb_printportlibs.escpos;

/**
 * Told how a print job ended (UsbPrinterPort keeps one; nothing in the library calls it yet).
 */
public interface PrintCallback {
    /**
     * true when the job finished, false when it failed.
     */
    void onPrintResult(boolean success);
}
