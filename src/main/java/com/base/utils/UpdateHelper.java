/*
 * Checks a server for a newer APK, then downloads and installs it. It either asks the user first
 * or, on Wi-Fi with automatic updates enabled and no tips, downloads silently. doCheckVersion
 * drives the flow, showUpdateDialog gates the download behind a confirmation, and doDownload saves
 * the file and calls installApk. Two static fields carry state between these steps: a flag that
 * stops overlapping checks, and the most recently downloaded file that installApk opens. The
 * isNeedShowTips flag is passed along the whole chain and controls every toast, progress dialog
 * and error dialog.
 */
package com.base.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.net.NetDownloadHelper;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.zaldafen.nfc.R;

import java.io.File;

import org.json.JSONObject;

/**
 * @ description: APK 更新工具
 */

public class UpdateHelper {

    /**
     * Set before the network check starts and cleared in each of the three outcome callbacks. A
     * call made while it is true does nothing beyond the optional start toast.
     */
    private static boolean isChecking = false;

    /**
     * Written by a successful download and read by installApk, so installApk has nothing to open
     * until a download has finished.
     */
    private static File file;

    /**
     * 检查更新
     *
     * @param activity
     * @param isNeedShowTips
     */
    public static void doCheckVersion(final BaseActivity activity, final boolean isNeedShowTips) {

        // The start toast appears even when a check is already running and this call will be
        // skipped.
        if (isNeedShowTips) {
            activity.showToastShort(activity.getString(R.string.tips_update_check_start));
        }

        if (!isChecking) {
            isChecking = true;

            NetHelper.getInstance().doCheckVersion(new NetRequestCallBack() {
                @Override
                public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    isChecking = false;

                    JSONObject jsonResult = netResponseInfo.getDataObj();

                    final int versionCode = jsonResult.optInt("versionCode");

                    // 与当前版本号比较
                    if (140001 < versionCode) {

                        if (isNeedShowTips) {
                            activity.cancelToast();
                        }

                        final String version_name = jsonResult.optString("versionCode");
                        final String description = jsonResult.optString("description");
                        final String url = jsonResult.optString("path");

                        // Silent download requires both Wi-Fi and the auto-update flag. Without
                        // tips the user sees nothing until the installer opens.
                        if (NetUtils.isNetworkWifi(activity) && BaseInfo.isUpdateAuto) {
                            // 判断 wifi 状态
                            // wifi 状态  自动下载升级

                            // 判断是否需要静默下载
                            if (isNeedShowTips) {
                                // 不需要 有弹窗
                                showUpdateDialog(activity, version_name, description, url, isNeedShowTips);

                            } else {
                                // 需要 静默下载
                                doDownload(activity, url, isNeedShowTips);
                            }

                        } else {
                            // 其他网络状态 提示用户升级
                            showUpdateDialog(activity, version_name, description, url, isNeedShowTips);
                        }

                    } else {

                        if (isNeedShowTips) {
                            // 无新版本
                            activity.showToastShort(activity.getString(R.string.tips_update_check_end_latest));
                        }

                    }

                    // 客服电话
                    DBHelper.putStringData("phone_service", jsonResult.optString("service_tel"));
                }

                @Override
                public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    // onError shows the message from the server response, while onFailure shows
                    // the generic network error text. Both stay silent when tips are off.
                    isChecking = false;

                    if (isNeedShowTips) {
                        activity.cancelToast();
                        activity.showDialogOneButtonDefault(activity, netResponseInfo.getMessage(), false);
                    }
                }

                @Override
                public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                    isChecking = false;

                    if (isNeedShowTips) {
                        activity.cancelToast();
                        activity.showDialogOneButtonDefault(activity, BaseInfo.net_error_tips, false);
                    }
                }
            });
        }

    }

    /**
     * 是否升级弹窗
     *
     * @param version_name
     * @param description
     */
    private static void showUpdateDialog(final BaseActivity activity, String version_name, String description, final String url, final boolean isNeedShowTips) {
        // The dialog text is filled with the installed version name from BaseInfo, the new version
        // text and the description. Left cancels, and right dismisses and starts the download.
        activity.showDialogTwoButton(activity, activity.getString(R.string.content_update_dialog, BaseInfo.version_name, version_name, description), activity.getString(R.string.cancel), activity.getString(R.string.ok_update_dialog), false, true, new OnDialogButtonClickListener() {
            @Override
            public void OnLeftButtonClick(View view) {
                activity.dismissDialog();
            }

            // The dialog listener interface requires this method; the center button does nothing
            // here.
            @Override
            public void OnCenterButtonClick(View view) {

            }

            @Override
            public void OnRightButtonClick(View view) {
                activity.dismissDialog();

                doDownload(activity, url, isNeedShowTips);
            }

        });
    }

    /**
     * 下载APK
     *
     * @param url
     */
    private static void doDownload(final BaseActivity activity, String url, boolean isNeedShowTips) {
        final boolean isShowTips = isNeedShowTips;

        if (isShowTips) {
            // The progress dialog is only shown when tips are on, but every outcome callback still
            // calls dismissProgressDialog.
            activity.showProgressDialog(activity.getString(R.string.tips_download_prepare), false, false);
        }

        // The file is saved under the name taken from the last part of the URL.
        NetDownloadHelper.getInstance().download(url, BaseUtils.getUrlFileName(url), new NetRequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onSuccess(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                activity.dismissProgressDialog();

                // Stored in the shared field before installApk runs, because installApk reads the
                // file from there rather than taking it as a parameter.
                file = netResponseInfo.getFile();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean haveInstallPermission;

                    // Both branches call installApk, so the install screen opens whether or not
                    // the app may request package installs.
                    haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();

                    if (haveInstallPermission) {
                        UpdateHelper.installApk(activity);
                    } else {
                        //不具有安装权限
                        UpdateHelper.installApk(activity);
                    }
                } else {
                    UpdateHelper.installApk(activity);
                }
            }

            @Override
            public void onError(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                activity.dismissProgressDialog();

                if (isShowTips) {
                    activity.showDialogOneButtonDefault(activity, netResponseInfo.getMessage(), false);
                }
            }

            @Override
            public void onFailure(NetRequestInfo netRequestInfo, NetResponseInfo netResponseInfo) {
                activity.dismissProgressDialog();

                if (isShowTips) {
                    activity.showDialogOneButtonDefault(activity, BaseInfo.net_error_tips, false);
                }
            }

            @Override
            public void onLoading(long total, long current, float progress, boolean isDownloading) {
                super.onLoading(total, current, progress, isDownloading);

                // Progress is a fraction, so 0.374 becomes 37 and shows "37%". At 100 or more the
                // success text replaces it, and negative values are skipped. Each update reshows
                // the dialog with new text.
                int percent = (int) (progress * 100);

                if (percent >= 0) {
                    String tips = activity.getString(R.string.tips_download_loading, percent + "%");
                    if (percent >= 100) {
                        tips = activity.getString(R.string.tips_download_success);
                    }

                    if (isShowTips) {
                        activity.showProgressDialog(tips, false, false);
                    }
                }
            }
        });
    }

    /**
     * 安装APK
     *
     * @param activity
     */
    public static void installApk(BaseActivity activity) {
        // Does nothing when no download has finished yet.
        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri contentUri = FileProvider.getUriForFile(activity, "com.zaldafen.nfc.provider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // setFlags replaces any flags already set, so it must come before addFlags or the
                // read grant would be erased. NEW_TASK is set here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Before N, a plain file URI can be handed to the installer directly, and no URI
                // grant is needed.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }
        }
    }
}
