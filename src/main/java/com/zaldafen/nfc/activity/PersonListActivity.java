/*
 * Reads all persons from the local database once in onCreate and shows them in a vertical
 * RecyclerView with divider lines. The list is not refreshed while the screen stays open.
 */
package com.zaldafen.nfc.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.base.activity.BaseActivity;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.adapter.PersonListAdapter;
import com.zaldafen.nfc.model.PersonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员列表: the persons stored in the local database.
 */
public class PersonListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is activity_sign_list, reused for this screen; it must contain
        // rv_person_list.
        setContentView(R.layout.activity_sign_list);
        setLeft1Visibility(true);
        setTitleText("人员列表");
        // The rows go into a list of their own, so a null result from the database gives an empty
        // list instead of a null adapter list.
        List<PersonModel> personList = new ArrayList<>();
        if (DBHelper.getPeronModelList() != null) {
            personList.addAll(DBHelper.getPeronModelList());
        }
        RecyclerView rv_person_list = findViewById(R.id.rv_person_list);
        rv_person_list.setLayoutManager(new LinearLayoutManager(this));
        rv_person_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_person_list.setAdapter(new PersonListAdapter(this, personList));
    }
}
