/*
 * Reads a name and an ID number from the form and rejects either one when blank. It then loads the
 * stored person with that ID or starts a new one, marks it blacklisted, writes it back through
 * DBHelper and closes.
 */
package com.zaldafen.nfc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.activity.BaseActivity;
import com.base.utils.DBHelper;
import com.zaldafen.nfc.R;
import com.zaldafen.nfc.model.PersonModel;

/**
 * Adds a person to the blacklist by name and ID number; a person already stored keeps the rest of
 * their data.
 */
public class AddBlackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_black);
        setLeft1Visibility(true);
        setTitleText("添加黑名单");
        final EditText edt_name = findViewById(R.id.edt_name);
        final EditText edt_card = findViewById(R.id.edt_card);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input of only spaces counts as empty; the name is
                // checked first.
                String name = edt_name.getText().toString().trim();
                String personcode = edt_card.getText().toString().trim();
                if (name.isEmpty()) {
                    showToastShort("请输入姓名");
                    return;
                }
                if (personcode.isEmpty()) {
                    showToastShort("请输入身份证号");
                    return;
                }
                // For a known ID only the name and the blacklist flag change; a new model gets the
                // ID set before it is saved.
                PersonModel personModel = DBHelper.getPersonModelById(personcode);
                if (personModel == null) {
                    personModel = new PersonModel();
                    personModel.setPersoncode(personcode);
                }
                personModel.setName(name);
                personModel.setIs_black(true);
                DBHelper.putPersonModel(personModel);
                showToastShort("添加成功");
                // The screen closes right after saving; the form is not cleared or reused.
                finish();
            }
        });
    }
}
