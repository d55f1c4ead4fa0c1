/*
 * Exposes typed handles for the policy screen's progress bar, title bar and web view, along with
 * the factory methods for its layout. Every inflate overload reaches inflateInternal with
 * R.layout.activity_policy, and the bind overloads pass the same id to the superclass bind.
 * Overloads without a component supply DataBindingUtil.getDefaultComponent(), and the
 * implementation class provides the three views through the protected constructor.
 */
package com.belratro.jiechuang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aries.ui.view.title.TitleBarView;
import com.belratro.jiechuang.R;

/**
 * Typed handles for R.layout.activity_policy. Every field is final and must exist in the layout.
 */
public abstract class ActivityPolicyBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final WebView webView;

  /**
   * Parameters come in field-name order; the implementation matches them with slot 2, then slot 1,
   * then slot 3.
   */
  protected ActivityPolicyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TitleBarView titleBar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.titleBar = titleBar;
    this.webView = webView;
  }

  /**
   * Marked deprecated, yet the three-argument overload delegates here with the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPolicyBinding>inflateInternal(inflater, R.layout.activity_policy, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates unattached: this call goes through the two-argument overload to
   * inflateInternal(inflater, layout, null, false, defaultComponent).
   */
  @NonNull
  public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPolicyBinding>inflateInternal(inflater, R.layout.activity_policy, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_policy layout.
   */
  public static ActivityPolicyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPolicyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_policy.
    return (ActivityPolicyBinding)bind(component, view, R.layout.activity_policy);
  }
}
