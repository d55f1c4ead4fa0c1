/*
 * Concrete binding for activity_ble_connect, built from its root view. The public constructor has
 * mapBindings scan the tree into an eight-slot array using sViewsWithIds, and the private one
 * hands those slots to the parent in its parameter order. The layout has no variables or observed
 * fields, so the cycle of invalidateAll, requestRebind and executeBindings only sets and clears a
 * flag.
 */
package com.belratro.jiechuang.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belratro.jiechuang.R;

public class ActivityBleConnectBindingImpl extends ActivityBleConnectBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its array slot; slot 0 is kept for the root LinearLayout, so the eight
     * slots are 0 plus seven ids.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.tvFoundDeviceCount, 2);
        sViewsWithIds.put(R.id.tvRefresh, 3);
        sViewsWithIds.put(R.id.tvBindTip, 4);
        sViewsWithIds.put(R.id.rvBindList, 5);
        sViewsWithIds.put(R.id.tvFoundTip, 6);
        sViewsWithIds.put(R.id.rvFoundList, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityBleConnectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityBleConnectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered here: slot 5 becomes rvBindList, the first parent argument, and slot
        // 1 becomes titleBar; the zero local field count matches onFieldChange returning false.
        super(bindingComponent, root, 0
            , (com.belratro.common.widget.NonScrollRecyclerView) bindings[5]
            , (com.belratro.common.widget.NonScrollRecyclerView) bindings[7]
            , (com.aries.ui.view.title.TitleBarView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after field initialization, so mDirtyFlags goes from all ones to 1 and a rebind is
        // requested before construction finishes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
