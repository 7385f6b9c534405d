// Stand-in for the SHPTBM WLT photo decoder (cn.com.shptbm.idcr.DecodeWlt and its native library),
// which can't be had: the same file-to-file conversion as the Synjones stand-in (a 102x126 picture
// made from the WLT bytes, not a decoded photo).
package cn.com.shptbm.idcr;

public class DecodeWlt {
    public int Wlt2Bmp(String wltPath, String bmpPath) {
        return new com.synjones.bluetooth.DecodeWlt().Wlt2Bmp(wltPath, bmpPath);
    }
}
