/*
 * Each construction creates a PrinterPort and keeps no reference to it.
 */
package com.fenvono.usb_printportlibs.escpos;

public final class PrinterPortFactory {
    public PrinterPortFactory() {
        new PrinterPort();
    }
}
