/*
 * Concrete binding for activity_test. At construction it walks the inflated view tree once, puts
 * each view into an array slot chosen by the id table, and hands those slots to the parent's typed
 * fields. The layout has no variables or expressions, so a rebind only clears the dirty flag that
 * invalidateAll sets. invalidateAll, hasPendingBindings and executeBindings all read or write
 * mDirtyFlags, and each does so while synchronized on this binding.
 */
package com.belratro.jiechuang.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belratro.jiechuang.R;

public class ActivityTestBindingImpl extends ActivityTestBinding {

    /**
     * Null because the layout includes no other bound layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to bindings slot. Slot 0 is the root LinearLayout, found by its layout tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number is an index into the array that mapBindings returns. The private constructor
        // reads the views back by these same numbers, so a change here must be made there too.
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.tvImage, 2);
        sViewsWithIds.put(R.id.tvVideo, 3);
        sViewsWithIds.put(R.id.tvAudit, 4);
        sViewsWithIds.put(R.id.tvImageVideo, 5);
        sViewsWithIds.put(R.id.tvCameraImage, 6);
        sViewsWithIds.put(R.id.tvCameraVideo, 7);
        sViewsWithIds.put(R.id.tvCameraAudit, 8);
        sViewsWithIds.put(R.id.tvH5, 9);
        sViewsWithIds.put(R.id.tvBluetooth, 10);
        sViewsWithIds.put(R.id.tvNfcTest, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * The array of found views is built inside the this() call, because this() has to be the first
     * statement of the constructor.
     */
    public ActivityTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: the root plus the ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes views in its own parameter order, so the slots go out of numeric order:
        // slot 4 (tvAudit) comes second, slot 10 (tvBluetooth) third, and so on. The 0 means no
        // observable fields are tracked.
        super(bindingComponent, root, 0
            , (com.aries.ui.view.title.TitleBarView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root. setRootTag then stores this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so that executeBindings runs at least once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no variables. The field's initial all-ones
                // value also counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still outstanding. The flags become zero only in
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for every id, so no variable id is ever reported as unknown.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind. Clearing the flag is all it takes for hasPendingBindings
            // to report false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
