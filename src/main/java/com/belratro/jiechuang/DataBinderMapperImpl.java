/*
 * Maps layout ids to binding classes for the data-binding runtime. LAYOUTS and NAMES are parallel
 * arrays: index i gives a layout's name, and switch case i in getDataBinder builds its Impl class.
 * getDataBinder checks the root view's tag against "layout/<name>_0" before building, and
 * getLayoutId does the reverse lookup from tag to id. For unknown ids it returns null, and for
 * unknown tags it returns 0, so other mappers in the merged chain can answer instead.
 */
package com.belratro.jiechuang;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belratro.jiechuang.databinding.*;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written equivalent of the app module's generated mapper: a layout id whose inflated root
 * carries the tag "layout/<name>_0" gets its binding's Impl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Order matters: each id must sit at the same index as its name in NAMES and its case in
     * getDataBinder, so a new layout needs matching entries in all three.
     */
    private static final int[] LAYOUTS = {
            R.layout.activity_ble_connect,
            R.layout.activity_ble_test,
            R.layout.activity_find_password,
            R.layout.activity_login,
            R.layout.activity_login_by_phone,
            R.layout.activity_policy,
            R.layout.activity_belratro_web,
            R.layout.activity_main,
            R.layout.activity_nfc_test,
            R.layout.activity_test,
            R.layout.activity_qr_code_scanner,
            R.layout.activity_web_view,
            R.layout.fragment_web_control
    };
    private static final String[] NAMES = {
            "activity_ble_connect",
            "activity_ble_test",
            "activity_find_password",
            "activity_login",
            "activity_login_by_phone",
            "activity_policy",
            "activity_belratro_web",
            "activity_main",
            "activity_nfc_test",
            "activity_test",
            "activity_qr_code_scanner",
            "activity_web_view",
            "fragment_web_control"
    };

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A linear scan over the 13 entries; -1 means this mapper does not own the layout.
        int index = indexOf(layoutId);
        if (index < 0) {
            return null;
        }
        Object tag = view.getTag();
        // For activity_login, at index 3, the required tag is "layout/activity_login_0"; any other
        // tag, including null, throws instead of binding the wrong views.
        if (!("layout/" + NAMES[index] + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + NAMES[index] + " is invalid. Received: " + tag);
        }
        switch (index) {
            case 0: return new ActivityBleConnectBindingImpl(component, view);
            case 1: return new ActivityBleTestBindingImpl(component, view);
            case 2: return new ActivityFindPasswordBindingImpl(component, view);
            case 3: return new ActivityLoginBindingImpl(component, view);
            case 4: return new ActivityLoginByPhoneBindingImpl(component, view);
            case 5: return new ActivityPolicyBindingImpl(component, view);
            case 6: return new ActivityBelratroWebBindingImpl(component, view);
            case 7: return new ActivityMainBindingImpl(component, view);
            case 8: return new ActivityNfcTestBindingImpl(component, view);
            case 9: return new ActivityTestBindingImpl(component, view);
            case 10: return new ActivityQrCodeScannerBindingImpl(component, view);
            case 11: return new ActivityWebViewBindingImpl(component, view);
            case 12: return new FragmentWebControlBindingImpl(component, view);
            default: return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several roots are not mapped; this always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < NAMES.length; i++) {
            // For example, "layout/activity_main_0" matches i = 7 and returns
            // R.layout.activity_main.
            if (("layout/" + NAMES[i] + "_0").equals(tag)) {
                return LAYOUTS[i];
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No layout declares variables: only BR._all (0) exists.
        return id == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A fresh empty list, so no further mapper modules are chained from this one.
        return new ArrayList<>();
    }

    private static int indexOf(int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] == layoutId) {
                return i;
            }
        }
        return -1;
    }
}
