/*
 * Holds typed references to the NFC test screen's confirm button, title bar and result text, and
 * provides the inflate and bind entry points for that layout. Each inflate overload ends in
 * inflateInternal with R.layout.activity_nfc_test, and each bind overload ends in the superclass
 * bind with that id. When a caller gives no component, DataBindingUtil.getDefaultComponent() is
 * used.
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

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.belratro.jiechuang.R;

/**
 * Typed handles for R.layout.activity_nfc_test. Every field is final and must exist in the layout.
 */
public abstract class ActivityNfcTestBinding extends ViewDataBinding {
  @NonNull
  public final RadiusTextView rtvSure;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final TextView tvResult;

  /**
   * Parameters follow field-name order; the implementation passes slot 3, then slot 1, then slot 2
   * to match.
   */
  protected ActivityNfcTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadiusTextView rtvSure, TitleBarView titleBar, TextView tvResult) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rtvSure = rtvSure;
    this.titleBar = titleBar;
    this.tvResult = tvResult;
  }

  /**
   * Marked deprecated. It is the single path for parented inflation, so the three-argument
   * overload relies on it.
   */
  @NonNull
  @Deprecated
  public static ActivityNfcTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNfcTestBinding>inflateInternal(inflater, R.layout.activity_nfc_test, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNfcTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Goes through the two-argument overload, which inflates with root null and attachToRoot false.
   */
  @NonNull
  public static ActivityNfcTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; inflate(inflater) calls it with the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityNfcTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNfcTestBinding>inflateInternal(inflater, R.layout.activity_nfc_test, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_nfc_test layout.
   */
  public static ActivityNfcTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNfcTestBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view came from activity_nfc_test.
    return (ActivityNfcTestBinding)bind(component, view, R.layout.activity_nfc_test);
  }
}
