/*
 * Fills the scanner layout's four typed fields from its view tree. The static table gives the
 * title bar slot 1, the scanner slot 2 and the two buttons slots 3 and 4; mapBindings collects
 * five slots, and the private constructor hands the casts to the superclass. No data is bound, so
 * the only state is a dirty flag that is set and cleared under the object's lock.
 */
package com.belratro.jiechuang.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belratro.jiechuang.R;

public class ActivityQrCodeScannerBindingImpl extends ActivityQrCodeScannerBinding {

    /**
     * No included layouts, so null is passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to bindings slot. Slot 0 is the root LinearLayout, found by its layout tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.zvScanner, 2);
        sViewsWithIds.put(R.id.rtvFlight, 3);
        sViewsWithIds.put(R.id.rtvPhoto, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityQrCodeScannerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityQrCodeScannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order: slots 3 and 4 come before slot 1 and slot
        // 2. A new view id needs a table entry, a larger slot count and a position here.
        super(bindingComponent, root, 0
            , (com.aries.ui.view.radius.RadiusTextView) bindings[3]
            , (com.aries.ui.view.radius.RadiusTextView) bindings[4]
            , (com.aries.ui.view.title.TitleBarView) bindings[1]
            , (cn.bingoogolapple.qrcode.zxing.ZXingView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag on the root once slot 0 has been found.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 so that one binding pass follows construction.
        invalidateAll();
    }

    /**
     * The flag write is locked so that other threads calling hasPendingBindings see it; the rebind
     * request is made after the lock is released.
     */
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
        // The layout declares no variables.
        return true;
    }

    /**
     * Returns false because the superclass gets a local field count of 0, so nothing is
     * registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flag; hasPendingBindings stays false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
