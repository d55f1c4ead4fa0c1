/*
 * Abstract data-binding holder for the activity_test layout. It keeps one final reference to the
 * title bar and one to each of ten text views, and offers static factories that either inflate the
 * layout or bind a root that is already inflated. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.activity_test, and every bind overload ends in the
 * inherited bind with that same layout id. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The concrete subclass locates the views and passes them
 * to the protected constructor.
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
import com.belratro.jiechuang.R;

/**
 * Typed handles for R.layout.activity_test. Every field is final and must exist in the layout.
 */
public abstract class ActivityTestBinding extends ViewDataBinding {
  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final TextView tvAudit;

  @NonNull
  public final TextView tvBluetooth;

  @NonNull
  public final TextView tvCameraAudit;

  @NonNull
  public final TextView tvCameraImage;

  @NonNull
  public final TextView tvCameraVideo;

  @NonNull
  public final TextView tvH5;

  @NonNull
  public final TextView tvImage;

  @NonNull
  public final TextView tvImageVideo;

  @NonNull
  public final TextView tvNfcTest;

  @NonNull
  public final TextView tvVideo;

  /**
   * Receives views the subclass has already found. The first three arguments go unchanged to
   * ViewDataBinding, and the rest are stored as given, so callers must pass them in this parameter
   * order.
   */
  protected ActivityTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TitleBarView titleBar, TextView tvAudit, TextView tvBluetooth, TextView tvCameraAudit, TextView tvCameraImage, TextView tvCameraVideo, TextView tvH5, TextView tvImage, TextView tvImageVideo, TextView tvNfcTest, TextView tvVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.tvAudit = tvAudit;
    this.tvBluetooth = tvBluetooth;
    this.tvCameraAudit = tvCameraAudit;
    this.tvCameraImage = tvCameraImage;
    this.tvCameraVideo = tvCameraVideo;
    this.tvH5 = tvH5;
    this.tvImage = tvImage;
    this.tvImageVideo = tvImageVideo;
    this.tvNfcTest = tvNfcTest;
    this.tvVideo = tvVideo;
  }

  @NonNull
  @Deprecated
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; a null root means the layout
    // gets no parent during inflation.
    return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root view comes back detached, so the caller must add it itself, for example through
    // setContentView.
    return ViewDataBinding.<ActivityTestBinding>inflateInternal(inflater, R.layout.activity_test, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_test layout.
   */
  public static ActivityTestBinding bind(@NonNull View view) {
    // Uses the default component, so this matches how the inflate overloads without a component
    // behave.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTestBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the inherited bind maps this layout id to an ActivityTestBinding
    // subclass, which it does only for a view inflated from activity_test.
    return (ActivityTestBinding)bind(component, view, R.layout.activity_test);
  }
}
