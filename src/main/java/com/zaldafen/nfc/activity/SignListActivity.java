/*
 * Lists stored card-read records from DBHelper in a pull-to-refresh RecyclerView, and lets the
 * user export them to a spreadsheet and share it. onCreate binds the views, then initData builds
 * the adapter over recordList, then setListener wires the title button, the pull handler and the
 * adapter's item callbacks. recordList is the one list object the adapter was given, so getData
 * refills it in place and notifies the adapter after the first load, after each pull and after
 * each delete. Exports write a fixed file under the excel folder of BaseInfo.ROOT_DIR and then
 * open the system share chooser on that file.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.SignListAdapter;
import com.zaldafen.nfc.model.SignRecordModel;
import com.zaldafen.nfc.util.ExcelUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 刷卡记录
 */
public class SignListActivity extends BaseActivity {

    @BindView(R.id.ptrFrame)
    PtrClassicFrameLayout ptrFrame;
    @BindView(R.id.rv_person_list)
    RecyclerView rv_person_list;
    @BindView(R.id.btn_import_img)
    Button btn_import_img;

    /**
     * Created once in initData and never replaced. The adapter holds this same object, so code
     * must clear and refill it rather than assign a new list.
     */
    private List<SignRecordModel> recordList;
    private SignListAdapter adapter;
    private String ROOT_DIR = BaseInfo.ROOT_DIR;
    private String REGISTER_DIR = ROOT_DIR + File.separator + "register";
    private File file = new File(REGISTER_DIR);
    private String lastUpdateTime = "";
    private List<String> urlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_sign_list);
        super.setTitleText(this.getString(R.string.app_name));
        super.setLeft1Visibility(true);
        setTitleVisible(true);
        setTitleText("刷卡记录");
        // Binding must come before initData, which uses rv_person_list, and before setListener,
        // which uses ptrFrame and btn_import_img.
        ButterKnife.bind(this);
        initView();
        // initData has to run before setListener because it creates the adapter that setListener
        // attaches item callbacks to; in the reverse order adapter would still be null.
        initData();
        setListener();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setRight1Visibility(true);
        // The title bar's right button becomes the export-all action handled in setListener.
        getRight1().setText("导出excel");
    }

    /**
     * 设置监听器
     */
    private void setListener() {

        btn_import_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        getRight1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordList != null) {
                    // Export-all makes sure the excel folder exists, writes the header row and
                    // then every record in recordList to test.xls, and shares that file. The file
                    // name is fixed and shareBySystem opens the same path, so the write must come
                    // first.
                    File excelFile = new File(BaseInfo.ROOT_DIR + "/excel");
                    if (!excelFile.exists()) {
                        excelFile.mkdirs();
                    }
                    final String[] headerArr = {"序号", "姓名", "性别", "民族", "手机号", "银行卡类型", "银行卡号", "备注", "出生年月日", "身份证号", "身份证地址","读卡时间"};
                    String filePath = excelFile.toString() + "/test.xls";
                    ExcelUtil.initExcel(filePath, 0, headerArr);
                    ExcelUtil.writeObjListToExcel(recordList, filePath, activity);
                    shareBySystem();
                }
            }
        });

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the library's default check reports that the list
                // content can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // getData reads the database synchronously and already ends the refresh itself, so
                // the list is up to date before the next line runs.
                getData();
                ptrFrame.refreshComplete();
            }
        });
        adapter.setOnItemClickListener(new SignListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Maps the tapped row view to its adapter position, which is then used as the
                // index into recordList.
                int position = rv_person_list.getChildAdapterPosition(view);
                if (recordList != null) {
                    File excelFile = new File(BaseInfo.ROOT_DIR + "/excel");
                    if (!excelFile.exists()) {
                        excelFile.mkdirs();
                    }
                    final String[] headerArr = {"序号", "姓名", "性别", "民族", "手机号", "银行卡类型", "银行卡号", "备注", "出生年月日", "身份证号", "身份证地址","读卡时间"};
                    String filePath = excelFile.toString() + "/test.xls";
                    ExcelUtil.initExcel(filePath, 0, headerArr);
                    // The same export as the title button, but it passes a single record, so the
                    // file and the share hold only the tapped row.
                    ExcelUtil.writeObjListToExcel(recordList.get(position), filePath, activity);
                    shareBySystem();
                }
            }

            @Override
            public void onLongClick(View view) {
                // Captured as final when the long press happens, so the dialog callback deletes
                // the record that was pressed, read from recordList when Delete is tapped.
                final int position = rv_person_list.getChildAdapterPosition(view);
                LogUtil.e("长按了" + position);
                showDialogTwoButton(SignListActivity.this, "是否删除该条记录", "取消", "删除", false, true, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View view) {

                    }

                    @Override
                    public void OnCenterButtonClick(View view) {

                    }

                    @Override
                    public void OnRightButtonClick(View view) {
                        LogUtil.e("删除");
                        // Removes the record from the database first. getData then reloads
                        // recordList from the database, so the list shown reflects the stored data
                        // rather than a local removal.
                        DBHelper.deleteSignRecordModel(recordList.get(position));
                        getData();
                    }
                });
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        recordList = new ArrayList<>();
        adapter = new SignListAdapter(this, recordList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_person_list.setLayoutManager(layoutManager);
        rv_person_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_person_list.setAdapter(adapter);
        getData();
    }

    /**
     * 获取数据更新适配器
     */
    private void getData() {
        // If the query returns null, the old contents are kept, but the adapter is still notified
        // and any running refresh is ended. The list is cleared before refilling so rows are not
        // duplicated across reloads.
        List<SignRecordModel> signRecordModelList = DBHelper.getSignRecordModelList();
        if (signRecordModelList != null) {
            recordList.clear();
            recordList.addAll(DBHelper.getSignRecordModelList());
        }
        adapter.notifyDataSetChanged();
        ptrFrame.refreshComplete();
    }

    private void shareWechat() {
        // Shares the exported spreadsheet through the WeChat platform as an image-type share. If
        // the canonical path cannot be resolved, the share goes out with no path set.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);

        File excelFile = new File(BaseInfo.ROOT_DIR + "/excel/test.xls");
        try {
            sp.setImagePath(excelFile.getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        wechat.share(sp);
    }

    private void shareBySystem() {
        File excelFile = new File(BaseInfo.ROOT_DIR + "/excel/test.xls");
        // Wraps the file in a content URI from the FileProvider with this authority, which must
        // match a provider declared for the app. Receiving apps read the file through that URI.
        Uri imageUri = FileProvider.getUriForFile(SignListActivity.this, "com.zaldafen.nfc.provider", excelFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("*/*");//此处可发送多种文件
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The chooser lets the user pick the target app each time rather than using a default.
        activity.startActivity(Intent.createChooser(shareIntent, "分享文件"));
    }

    /**
     * 对应用进行分享
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("分享");
        // titleUrl跳转链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("分享app");
        //分享文件
        oks.setFilePath(BaseInfo.ROOT_DIR + "/excel/test.xls");
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
        // url分享链接
        oks.setUrl("http://sharesdk.cn");
        // comment是对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(this.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(this);
    }
}
