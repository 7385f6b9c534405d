/*
 * Declares an empty public class that has no fields or methods.
 */
package com.zaldafen.nfc.util;

public class TrackUtil {
}
