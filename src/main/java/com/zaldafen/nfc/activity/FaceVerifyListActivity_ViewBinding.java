/*
 * Looks up the two views of FaceVerifyListActivity by id, stores them in its fields, and clears
 * them again on unbind.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FaceVerifyListActivity_ViewBinding implements Unbinder {
    private FaceVerifyListActivity target;

    @UiThread
    public FaceVerifyListActivity_ViewBinding(FaceVerifyListActivity target) {
        // Uses the window's decor view as the root, so the ids are searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FaceVerifyListActivity_ViewBinding(FaceVerifyListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, if the id is
        // missing or the view has another type.
        target.ptrFrame = Utils.findRequiredViewAsType(source, R.id.ptrFrame, "field 'ptrFrame'", PtrClassicFrameLayout.class);
        target.rv_person_list = Utils.findRequiredViewAsType(source, R.id.rv_person_list, "field 'rv_person_list'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FaceVerifyListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the exception above instead of nulling
        // the fields again.
        this.target = null;

        target.ptrFrame = null;
        target.rv_person_list = null;
    }
}
