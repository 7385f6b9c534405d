/*
 * Orders version folders by their names read as long integers, in ascending order, so "9" sorts
 * before "10" numerically rather than alphabetically.
 */
package cn.com.ralvivan.sdkupdate;

import java.io.File;
import java.util.Comparator;

final class VersionComparator implements Comparator {

    VersionComparator(SdkPluginManager manager) {
    }

    public final int compare(final Object lhs, final Object rhs) {
        File l = (File) lhs;
        File r = (File) rhs;
        long lv = Long.valueOf(l.getName());
        long rv = Long.valueOf(r.getName());
        if (lv == rv) {
            return 0;
        }
        if (lv > rv) {
            return 1;
        }
        if (lv < rv) {
            return -1;
        }
        return -1;
    }

}
