/*
 * Typed handle on the activity_ble_connect layout: seven final fields hold its title bar, four
 * text views and two NonScrollRecyclerView lists, filled once by the constructor. The static
 * inflate overloads funnel into ViewDataBinding.inflateInternal with that layout id, and the bind
 * overloads wrap a view that is already inflated. The overloads without a component argument fill
 * in DataBindingUtil.getDefaultComponent() and then call the deprecated ones.
 */
package com.belratro.jiechuang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aries.ui.view.title.TitleBarView;
import com.belratro.common.widget.NonScrollRecyclerView;
import com.belratro.jiechuang.R;

public abstract class ActivityBleConnectBinding extends ViewDataBinding {
  @NonNull
  public final NonScrollRecyclerView rvBindList;

  @NonNull
  public final NonScrollRecyclerView rvFoundList;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final TextView tvBindTip;

  @NonNull
  public final TextView tvFoundDeviceCount;

  @NonNull
  public final TextView tvFoundTip;

  @NonNull
  public final TextView tvRefresh;

  /**
   * Callers pass the views in this parameter order, which is alphabetical by field name; a swap
   * still compiles whenever both arguments share a type, as the four TextViews do.
   */
  protected ActivityBleConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NonScrollRecyclerView rvBindList, NonScrollRecyclerView rvFoundList, TitleBarView titleBar,
      TextView tvBindTip, TextView tvFoundDeviceCount, TextView tvFoundTip, TextView tvRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvBindList = rvBindList;
    this.rvFoundList = rvFoundList;
    this.titleBar = titleBar;
    this.tvBindTip = tvBindTip;
    this.tvFoundDeviceCount = tvFoundDeviceCount;
    this.tvFoundTip = tvFoundTip;
    this.tvRefresh = tvRefresh;
  }

  @NonNull
  @Deprecated
  public static ActivityBleConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBleConnectBinding>inflateInternal(inflater, R.layout.activity_ble_connect, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBleConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBleConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with no parent and attachToRoot
    // false, so the returned root is detached and gets no layout params from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBleConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBleConnectBinding>inflateInternal(inflater, R.layout.activity_ble_connect, null, false, component);
  }

  public static ActivityBleConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBleConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from activity_ble_connect, since the lookup is keyed on that
    // layout id.
    return (ActivityBleConnectBinding)bind(component, view, R.layout.activity_ble_connect);
  }
}
