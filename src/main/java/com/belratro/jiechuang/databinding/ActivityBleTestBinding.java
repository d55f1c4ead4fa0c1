/*
 * Typed handle on the activity_ble_test layout: four final fields reference an ImageView, a
 * RadiusTextView, a RecyclerView and a title bar, set once in the constructor. The static inflate
 * overloads pass R.layout.activity_ble_test to ViewDataBinding.inflateInternal, and the bind
 * overloads cast the binding found for an existing view.
 */
package com.belratro.jiechuang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.belratro.jiechuang.R;

public abstract class ActivityBleTestBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSearchLoading;

  @NonNull
  public final RadiusTextView rtvBtnSearch;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Arguments come in field-name order, ivSearchLoading first and titleBar last; the subclass
   * supplies them from its slot array.
   */
  protected ActivityBleTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivSearchLoading, RadiusTextView rtvBtnSearch, RecyclerView rvList,
      TitleBarView titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSearchLoading = ivSearchLoading;
    this.rtvBtnSearch = rtvBtnSearch;
    this.rvList = rvList;
    this.titleBar = titleBar;
  }

  @NonNull
  @Deprecated
  public static ActivityBleTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBleTestBinding>inflateInternal(inflater, R.layout.activity_ble_test, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBleTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so this and the one-argument overload both end in the
    // deprecated variants that take a component explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBleTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBleTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBleTestBinding>inflateInternal(inflater, R.layout.activity_ble_test, null, false, component);
  }

  public static ActivityBleTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBleTestBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the binding up by the activity_ble_test layout id and casts it, so view must be that
    // layout's root.
    return (ActivityBleTestBinding)bind(component, view, R.layout.activity_ble_test);
  }
}
