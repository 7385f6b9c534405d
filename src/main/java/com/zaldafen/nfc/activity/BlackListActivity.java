/*
 * Lists people flagged as blacklisted in the local store and lets the user add or remove entries.
 * initData builds one adapter over personList, and getData refills that same list from DBHelper
 * and notifies the adapter, both on creation and on every resume. A long press asks for
 * confirmation, clears the person's black flag, saves the record back and reloads. The title bar's
 * right button opens AddBlackActivity, and anything added there shows up when this screen resumes.
 */
package com.zaldafen.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.BaseInfo;
import com.base.activity.BaseActivity;
import com.base.interfaces.OnDialogButtonClickListener;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.PersonListAdapter;
import com.zaldafen.nfc.model.PersonModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class BlackListActivity extends BaseActivity {
    @BindView(R.id.ptrFrame)
    PtrClassicFrameLayout ptrFrame;
    @BindView(R.id.rv_person_list)
    RecyclerView rv_person_list;

    private PersonListAdapter adapter;

    private String ROOT_DIR =  BaseInfo.ROOT_DIR;
    private String REGISTER_DIR = ROOT_DIR+ File.separator+"register";

    private File file = new File(REGISTER_DIR);
    private String lastUpdateTime = "";
    private List<PersonModel> personList;
    private List<String> urlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        setLeft1Visibility(true);
        // Binding must follow setContentView, since it looks the views up in the layout that was
        // just set.
        ButterKnife.bind(this);
        initView();
        setTitleText("黑名单记录");
        setLeft1Visibility(true);
        // initData has to run before setListener, because setListener registers the item listener
        // on adapter and initData is what creates it.
        initData();
        setListener();
    }

    private void initView() {
        setRight1Visibility(true);
        // Reuses the base title bar's right slot as the add-entry button.
        getRight1().setText("添加黑名单");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first launch loads the list twice; later calls
        // pick up changes made in AddBlackActivity.
        getData();
    }

    private void setListener() {
        getRight1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,AddBlackActivity.class);
                startActivity(intent);
            }
        });
        //刷新设置
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Pull to refresh only closes the header and reloads nothing; the list is
                // refreshed by getData on resume and after a delete.
                frame.refreshComplete();
            }
        });


        adapter.setOnItemClickListener(new PersonListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                LogUtil.e("点击了"+rv_person_list.getChildAdapterPosition(itemView));
            }

            @Override
            public void onLongClick(View itemView) {
                // The position is taken when the long press happens and is reused later, when the
                // dialog's delete button is pressed.
                final int position = rv_person_list.getChildAdapterPosition(itemView);
                LogUtil.e("长按了"+position);

                showDialogTwoButton(BlackListActivity.this, "是否删除该黑名单", "取消", "删除", false, true, new OnDialogButtonClickListener() {
                    // Cancel leaves the record unchanged.
                    @Override
                    public void OnLeftButtonClick(View button) {
                    }

                    @Override
                    public void OnCenterButtonClick(View button) {

                    }

                    @Override
                    public void OnRightButtonClick(View button) {
                        LogUtil.e("删除");
                        // Un-blacklists rather than deleting: the person record is kept with
                        // is_black set to false and written back through DBHelper, and getData
                        // then re-reads the black list.
                        PersonModel personModel = personList.get(position);
                        personModel.setIs_black(false);
                        DBHelper.putPersonModel(personModel);
                        getData();
                    }
                });
            }
        });
    }

    private void initData() {
        personList = new ArrayList<>();
        adapter = new PersonListAdapter(BlackListActivity.this,personList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_person_list.setLayoutManager(layoutManager);
        rv_person_list.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL));
        rv_person_list.setAdapter(adapter);
        urlList = new ArrayList<>();
        getData();
    }

    /**
     * Refills the adapter's list in place, so the adapter and its listener stay.
     */
    private void getData() {
        personList.clear();
        if (DBHelper.getBlackPeronModelList() != null) {
            // A null result from the store leaves the list empty instead of failing.
            personList.addAll(DBHelper.getBlackPeronModelList());
        }

        adapter.notifyDataSetChanged();
        // Closes the refresh header in case a pull is still showing.
        ptrFrame.refreshComplete();
    }
}
