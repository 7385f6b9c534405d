package com.view.webview.number;

/**
 * Lenient number parsing for the web bridge's parameters: empty or malformed text gives 0.
 */
public class NumberHelper {
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            // Falls back to double parsing, so "3.7" gives 3 (truncated) and out-of-range values
            // clamp to the int limits. null or non-numeric text gives 0.
            return (int) parseDouble(text);
        }
    }

    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
