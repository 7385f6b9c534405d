/*
 * Serves as the function menu: it starts a three-image ad gallery, requests permissions, and has
 * View-taking handlers, reached from the layout, that open the person list, face recognition and
 * settings screens. Entry to face recognition is gated by isOverdueTime. getAuth sets that flag
 * from an expiry time fetched from the server on create and again on each resume. The expiry is
 * stored through BaseInfo as a millisecond string, so when the request fails the last stored value
 * still decides.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.utils.DBHelper;
import com.base.utils.PermissionHelper;
import com.base.utils.net.NetHelper;
import com.base.utils.net.NetRequestCallBack;
import com.base.utils.net.NetRequestInfo;
import com.base.utils.net.NetResponseInfo;
import com.base.view.MyAdGallery;
import com.zaldafen.nfc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseFunctionActivity extends BaseActivity {
    /**
     * One Toast is reused by showToast, so a new message replaces the shown text instead of
     * queueing another toast.
     */
    private Toast toast = null;

    @BindView(R.id.myad)
    public MyAdGallery myad;
    @BindView(R.id.ovalLayout)
    public LinearLayout ovalLayout;
    /**
     * Starts false, so face recognition is allowed until an auth result says the key has expired.
     */
    private boolean isOverdueTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_function);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        // 自定义联网资源ID
        String url0 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1546865297122&di=06b570e9b7b79703cc2062ea039794bb&imgtype=0&src=http%3A%2F%2Fe.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F83025aafa40f4bfb0f815ad60e4f78f0f63618db.jpg";
        String url1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1546865297122&di=06b570e9b7b79703cc2062ea039794bb&imgtype=0&src=http%3A%2F%2Fe.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F83025aafa40f4bfb0f815ad60e4f78f0f63618db.jpg";
        String url2 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1546865297122&di=06b570e9b7b79703cc2062ea039794bb&imgtype=0&src=http%3A%2F%2Fe.hiphotos.baidu.com%2Fimage%2Fpic%2Fitem%2F83025aafa40f4bfb0f815ad60e4f78f0f63618db.jpg";
        // The three URLs go to myad.start below, along with the focused and normal dot drawables
        // it shows in ovalLayout.
        String[] strUrl = new String[]{url0, url1, url2};
        // 启动
        myad.start(activity, strUrl, 300, ovalLayout, R.mipmap.dot_focused, R.mipmap.dot_normal);

        //权限申请
        PermissionHelper.getInstance().requestAllPermission(ChooseFunctionActivity.this, new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionsGranted() {

            }

            @Override
            public void onPermissionsDenied() {

            }
        });


        getAuth();
    }


    public void jumpToPersonList(View view) {
        startActivity(new Intent(this, PersonListActivity.class));
    }

    public void jumpToFaceRecognizeActivity(View view) {

        if (isOverdueTime) {
            showToast("key已过期");
            return;
        }
        startActivity(new Intent(this, RegisterAndRecognizeActivity.class));
    }


    /**
     * Applies the same expiry gate as jumpToFaceRecognizeActivity but can be called without a
     * View.
     */
    public void doFaceRecognizeActivity() {
        if (isOverdueTime) {
            showToast("key已过期");
            return;
        }
        startActivity(new Intent(this, RegisterAndRecognizeActivity.class));
    }

    public void doOpenDoor(View view) {
    }

    public void doSetting(View view) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checking on every resume means an expiry that passes while the app is open is noticed
        // the next time this screen comes back.
        getAuth();
    }

    //Toast
    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(message);
            toast.show();
        }
    }

    private void getAuth() {
        NetHelper.getInstance().doAuth(new NetRequestCallBack() {
            @Override
            public void onSuccess(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.getResult());
                    // memo holds the expiry in milliseconds, compared below against
                    // currentTimeMillis. optString gives an empty string when it is missing, which
                    // skips the check and leaves the flag as it was.
                    BaseInfo.setOverdueTime(jsonObject.optString("memo"));
                    if (BaseInfo.getOverdueTime().length() > 0) {

                        long overdTime = Long.parseLong(BaseInfo.getOverdueTime());
                        // For example, a memo of "1000" parses to 1000, which any current clock
                        // exceeds, so the key counts as expired; a value later than now clears the
                        // flag.
                        if (System.currentTimeMillis() > overdTime) {
                            //已过期
                            isOverdueTime = true;

                        } else {
                            isOverdueTime = false;
                            DBHelper.getBooleanData("is_need_restart", false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // An error reported by the server is treated as expired, and its message is shown.
                isOverdueTime = true;
                showToast(responseInfo.getMessage());
            }

            @Override
            public void onFailure(NetRequestInfo requestInfo, NetResponseInfo responseInfo) {
                // With no response, the expiry saved by an earlier success decides. If none was
                // ever saved, the flag keeps its current value.
                if (BaseInfo.getOverdueTime().length() > 0) {
                    long overdTime = Long.parseLong(BaseInfo.getOverdueTime());
                    if (System.currentTimeMillis() > overdTime) {
                        //已过期
                        isOverdueTime = true;
                    } else {
                        isOverdueTime = false;
                    }
                }
            }
        });
    }
}
