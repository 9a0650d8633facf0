/*
 * Holds the state of one package download and update check in public fields, plus separate int
 * codes for download progress and for the update decision.
 */
package com.dortefen.peilian.util;

public class BeanDownload {

    /**
     * Codes stored in state. The value 4 is not one of them.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETED = 1;
    public static final int STATE_INTERRUPTED = 2;
    public static final int STATE_DOWNLOAD_FAIL = 3;
    public static final int STATE_REFRESH = 5;

    public String name;// 列表中显示的名称
    public String url;// 下载地址。带协议头的路径
    /**
     * Stays empty until a save path is set.
     */
    public String downsavepath = "";// 下载存放绝对路径

    public int state;

    public long size;//整个软件包的大小
    public long loadedSize;//已经下载的大小
    public long lastsecond_loadedSize;//最后一秒下载大小
    public long down_speed = 0l;//下载速度

    public boolean enable;//是否升级 true:升级
    public String helpurl;

    /**
     * Update-decision codes, a separate set whose values overlap the download state codes.
     */
    public static final int UP_NONEED = 0;// 不更新
    public static final int UP_CANUP = 1;// 非强制更新
    public static final int UP_MUSTUP = 2;// 强制更新

    public static final int UP_FAIL = 3; // 更新失败
    public static  final int UP_CHECK = 4; // 检查版本

}
