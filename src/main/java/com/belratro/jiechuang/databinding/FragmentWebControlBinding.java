/*
 * Abstract data-binding holder for the fragment_web_control layout. It keeps a progress bar, the
 * title bar and a WebView from com.tencent.smtt.sdk. Its static inflate overloads reach
 * ViewDataBinding.inflateInternal, and its bind overloads reach the inherited bind, both with
 * R.layout.fragment_web_control. When no component is given, DataBindingUtil.getDefaultComponent()
 * is used. The concrete subclass hands in the views it has found through the protected
 * constructor.
 */
package com.belratro.jiechuang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aries.ui.view.title.TitleBarView;
import com.belratro.jiechuang.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Typed handles for R.layout.fragment_web_control. Every field is final and must exist in the layout.
 */
public abstract class FragmentWebControlBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final WebView webView;

  /**
   * Stores each view in the order given. The first three arguments go to ViewDataBinding.
   */
  protected FragmentWebControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TitleBarView titleBar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.webView = webView;
  }

  @NonNull
  @Deprecated
  public static FragmentWebControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the result is added to root; with a null root the layout gets no
    // parent during inflation.
    return ViewDataBinding.<FragmentWebControlBinding>inflateInternal(inflater, R.layout.fragment_web_control, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWebControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWebControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, which inflates with no parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root view comes back unattached, and the caller adds it to its container.
    return ViewDataBinding.<FragmentWebControlBinding>inflateInternal(inflater, R.layout.fragment_web_control, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_web_control layout.
   */
  public static FragmentWebControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from fragment_web_control, because the inherited bind
    // picks the class by this layout id.
    return (FragmentWebControlBinding)bind(component, view, R.layout.fragment_web_control);
  }
}
