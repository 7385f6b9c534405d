package com.base;

/**
 * Shared mutable runtime switches; unset int fields start at 0.
 */
public class BaseSet {
    //默认不打开光线检测
    public static boolean is_open_light = false;
    //默认不打开串口
    public static boolean is_open_port = false;
    //默认isYMirror 为false
    public static boolean isYMirror = false;
    //默认isXMirror 为false
    public static boolean isXMirror = false;
    //人脸检测角度，默认0
    public static int FtOrient;
    //旋转角度，默认0
    public static int rotation;

}
