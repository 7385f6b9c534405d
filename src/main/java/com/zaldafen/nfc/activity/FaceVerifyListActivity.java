/*
 * Shows the stored face-comparison records in a pull-to-refresh list, lets a long press delete
 * one, and exports the whole list to an .xls file that is then handed to the system share chooser.
 * Records come from DBHelper into one list that the adapter also holds, so getData refreshes the
 * screen by clearing and refilling that same list and notifying the adapter. onCreate binds views,
 * then builds the list and adapter, then attaches listeners. The adapter listener needs the
 * adapter created in initData, so that order must hold. The export writes face.xls under
 * ROOT_DIR/excel, the same path shareBySystem passes to the FileProvider.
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
import com.zaldafen.nfc.adapter.FaceVerifyListAdapter;
import com.zaldafen.nfc.model.FaceVerifyRecordModel;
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

public class FaceVerifyListActivity extends BaseActivity {


    @BindView(R.id.ptrFrame)
    PtrClassicFrameLayout ptrFrame;
    @BindView(R.id.rv_person_list)
    RecyclerView rv_person_list;
    private List<FaceVerifyRecordModel> faceVerifyRecordModelList;
    private FaceVerifyListAdapter adapter;
    private String ROOT_DIR = BaseInfo.ROOT_DIR;
    private String REGISTER_DIR = ROOT_DIR + File.separator + "register";
    private File file = new File(REGISTER_DIR);
    private String lastUpdateTime = "";
    private List<String> urlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_sign_list);
        super.setTitleText(getString(R.string.app_name));
        super.setLeft1Visibility(true);
        setTitleVisible(true);
        // The title is set twice, and this later call with the record-list caption is the text
        // left showing.
        this.setTitleText("人脸比对记录");

        // Binding must happen before initView, initData and setListener, which use ptrFrame,
        // rv_person_list and the title button.
        ButterKnife.bind(this);
        initView();
        initData();
        setListener();


    }

    private void initView() {
        setRight1Visibility(true);
        getRight1().setText("导出excel");
    }


    private void setListener() {
        getRight1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceVerifyRecordModelList != null) {
                    File excelDir = new File(BaseInfo.ROOT_DIR + "/excel");
                    if (!excelDir.exists()) {
                        excelDir.mkdirs();
                    }
                    // Records are written in chunks of 10
                    if (faceVerifyRecordModelList.size() >= 10) {
                        int size = faceVerifyRecordModelList.size();
                        String[] title = {"序号", "姓名", "身份证照片", "出生年月日", "身份证号", "考勤时间", "身份证地址", "现场照片"};
                        String filePath = excelDir.toString() + "/face.xls";

                        // With 10 or more records, the sheet is created with size / 10 as its
                        // second argument, and every chunk goes to the same file. The loop runs
                        // size / 10 + 1 times. Example: 25 records give chunk 0 (rows 0-9), chunk
                        // 1 (rows 10-19) and chunk 2 (rows 20-24, since the else branch trims the
                        // end to size). With 20 records, the third pass gets an empty list,
                        // because j starts at 20, which already equals size.
                        ExcelUtil.initExcel(filePath, (size / 10), title);
                        int i = 0;
                        while (i <= (size / 10)) {
                            List<FaceVerifyRecordModel> tempList = new ArrayList<>();
                            int index_max = (i + 1) * 10;
                            if (index_max <= size) {
                                for (int j = 10 * i; j < index_max; j++) {
                                    tempList.add(faceVerifyRecordModelList.get(j));
                                }
                            } else {
                                for (int j = 10 * i; j < size; j++) {
                                    tempList.add(faceVerifyRecordModelList.get(j));
                                }
                            }
                            ExcelUtil.writeFaceVerifyListToExcel(tempList, i, filePath, activity);
                            i++;
                        }
                        // Sharing follows the last write call, and shareBySystem rebuilds the same
                        // face.xls path from BaseInfo.ROOT_DIR.
                        shareBySystem();
                    } else {
                        String[] title = {"序号", "姓名", "身份证照片", "出生年月日", "身份证号", "考勤时间", "身份证地址", "现场照片"};
                        String filePath = excelDir.toString() + "/face.xls";
                        // Fewer than 10 records, including an empty list, go out as a single chunk
                        // 0 with no splitting.
                        ExcelUtil.initExcel(filePath, 0, title);
                        ExcelUtil.writeFaceVerifyListToExcel(faceVerifyRecordModelList, 0, filePath, activity);
                        shareBySystem();

                    }

                }

            }
        });
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // getData reloads synchronously and already calls refreshComplete, so the header
                // is released right after the reload.
                getData();
                ptrFrame.refreshComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

            }
        });
        adapter.setOnItemClickListener(new FaceVerifyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                int position = rv_person_list.getChildAdapterPosition(view);
                LogUtil.e("点击了" + position);
            }


            @Override
            public void onLongClick(View view) {
                // The adapter position is read when the press happens and captured by the dialog
                // callback, which deletes that entry of faceVerifyRecordModelList.
                int position = rv_person_list.getChildAdapterPosition(view);
                LogUtil.e("长按了" + position);
                showDialogTwoButton(FaceVerifyListActivity.this, "是否删除该条记录", "取消", "删除", false, true, new OnDialogButtonClickListener() {
                    @Override
                    public void OnLeftButtonClick(View v) {

                    }

                    @Override
                    public void OnCenterButtonClick(View v) {

                    }

                    @Override
                    public void OnRightButtonClick(View v) {
                        LogUtil.e("删除");
                        DBHelper.deleteFaceVerifyModel(faceVerifyRecordModelList.get(position));
                        // After the database delete, the whole list is reloaded from DBHelper
                        // instead of removing the row locally.
                        getData();

                    }
                });
            }
        });

    }

    private void initData() {
        // The adapter holds this same list object, so refreshes must change it in place rather
        // than replace it, or the adapter would keep showing the old contents.
        faceVerifyRecordModelList = new ArrayList<>();
        adapter = new FaceVerifyListAdapter(this, faceVerifyRecordModelList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_person_list.setLayoutManager(layoutManager);
        rv_person_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_person_list.setAdapter(adapter);
        getData();


    }

    private void getData() {
        // The list is cleared only when the face-record query succeeds; otherwise the old rows
        // stay on screen.
        if (DBHelper.getFaceVerfiyRecordModelList() != null) {
            faceVerifyRecordModelList.clear();
            if (DBHelper.getFaceVerfiyRecordModelList() != null) {
                faceVerifyRecordModelList.addAll(DBHelper.getFaceVerfiyRecordModelList());
            }
        }
        // The adapter is notified and the refresh header released whether or not the query
        // returned data.
        adapter.notifyDataSetChanged();
        ptrFrame.refreshComplete();
    }


    private void shareBySystemMuti() {

    }

    private void shareWechat() {
        // Shares through the ShareSDK WeChat platform as an image share pointing at
        // excel/test.xls. If getCanonicalPath throws, the share is still sent without an image
        // path.
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        sp.setShareType(Platform.SHARE_IMAGE);

        File file = new File(BaseInfo.ROOT_DIR + "/excel/test.xls");
        try {
            sp.setImagePath(file.getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        wechat.share(sp);
    }

    private void shareBySystem() {
        // The authority string must match a FileProvider declared for this app, and the file must
        // lie under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.zaldafen.nfc.provider", new File(BaseInfo.ROOT_DIR + "/excel/face.xls"));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // A wildcard MIME type lets any app that accepts ACTION_SEND with a stream appear in the
        // chooser.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, "分享文件"));
    }

    private void showShare() {
        // Builds the one-key share dialog with a fixed title, text, site, file path and image
        // path, then shows it over this activity.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("分享app");
        //分享文件
        oks.setFilePath(BaseInfo.ROOT_DIR + "/excel/test.xls");
        oks.setImagePath("/sdcard/test.jpg");
        oks.setUrl("http://sharesdk.cn");
        oks.setComment("我是测试评论文本");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://sharesdk.cn");

// 启动分享GUI
        oks.show(this);
    }
}
