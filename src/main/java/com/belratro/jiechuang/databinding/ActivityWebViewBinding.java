/*
 * Abstract data-binding holder for the activity_web_view layout. It keeps final references to a
 * video container, a progress bar, the title bar and a WebView class imported from
 * com.tencent.smtt.sdk, not Android's own. The inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.activity_web_view, and the bind overloads end in
 * the inherited bind with the same id. Calls without a component use
 * DataBindingUtil.getDefaultComponent(). The concrete subclass supplies the views through the
 * protected constructor.
 */
package com.belratro.jiechuang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aries.ui.view.title.TitleBarView;
import com.belratro.jiechuang.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Typed handles for R.layout.activity_web_view. Every field is final and must exist in the layout.
 */
public abstract class ActivityWebViewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final WebView webView;

  /**
   * Stores the views exactly in parameter order. The first three arguments belong to
   * ViewDataBinding.
   */
  protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flVideoContainer, ProgressBar progressBar, TitleBarView titleBar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flVideoContainer = flVideoContainer;
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.webView = webView;
  }

  @NonNull
  @Deprecated
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; a null root means the layout
    // gets no parent during inflation.
    return ViewDataBinding.<ActivityWebViewBinding>inflateInternal(inflater, R.layout.activity_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root view comes back detached, so the caller must add it to a window or parent itself.
    return ViewDataBinding.<ActivityWebViewBinding>inflateInternal(inflater, R.layout.activity_web_view, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_web_view layout.
   */
  public static ActivityWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_web_view, because the inherited bind
    // chooses the class by this layout id.
    return (ActivityWebViewBinding)bind(component, view, R.layout.activity_web_view);
  }
}
