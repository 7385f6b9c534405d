// Stand-in for the face comparison engine (a vendor's native face SDK, which can be had nowhere).
// It compares two images as they are given: both are shrunk to a 16x16 grey thumbnail and the
// similarity is the correlation of the two thumbnails, mapped to 0..1. The same picture gives 1,
// unrelated pictures give about 0.5 or less. Used by the app's face screens and by the API
// stand-in alike, so it takes plain ARGB pixel arrays.
package standin.face;

public final class FaceCompare {
    private static final int SIZE = 16;

    private FaceCompare() {
    }

    /** Similarity of two images (ARGB pixels, row by row), from 0 to 1. */
    public static float similarity(int[] a, int widthA, int heightA, int[] b, int widthB, int heightB) {
        double[] x = thumbnail(a, widthA, heightA);
        double[] y = thumbnail(b, widthB, heightB);
        double mx = mean(x), my = mean(y), sxy = 0, sxx = 0, syy = 0;
        for (int i = 0; i < x.length; i++) {
            sxy += (x[i] - mx) * (y[i] - my);
            sxx += (x[i] - mx) * (x[i] - mx);
            syy += (y[i] - my) * (y[i] - my);
        }
        if (sxx == 0 || syy == 0) {
            return sxx == syy && mx == my ? 1f : 0f;
        }
        return (float) ((1 + sxy / Math.sqrt(sxx * syy)) / 2);
    }

    private static double[] thumbnail(int[] pixels, int width, int height) {
        double[] grey = new double[SIZE * SIZE];
        for (int ty = 0; ty < SIZE; ty++) {
            for (int tx = 0; tx < SIZE; tx++) {
                int p = pixels[(ty * height / SIZE) * width + tx * width / SIZE];
                grey[ty * SIZE + tx] = 0.299 * (p >> 16 & 0xff) + 0.587 * (p >> 8 & 0xff) + 0.114 * (p & 0xff);
            }
        }
        return grey;
    }

    private static double mean(double[] values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return sum / values.length;
    }
}
