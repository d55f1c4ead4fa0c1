/*
 * Binding base for activity_belratro_web that exposes the container layout and the title bar as
 * final fields, set once by the Impl constructor. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id, and the shorter ones fill in the default
 * component. bind casts whatever the registered mapper builds for an existing view.
 */
package com.belratro.jiechuang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aries.ui.view.title.TitleBarView;
import com.belratro.jiechuang.R;

/**
 * Typed handles for R.layout.activity_belratro_web. Every field is final and must exist in the layout.
 */
public abstract class ActivityBelratroWebBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TitleBarView titleBar;

  protected ActivityBelratroWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TitleBarView titleBar) {
    // _localFieldCount is the number of observed fields; the Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.titleBar = titleBar;
  }

  @NonNull
  @Deprecated
  public static ActivityBelratroWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBelratroWebBinding>inflateInternal(inflater, R.layout.activity_belratro_web, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBelratroWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so callers that pass none share the global
    // setting.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBelratroWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBelratroWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the view comes back detached; the caller must add
    // getRoot() to a parent.
    return ViewDataBinding.<ActivityBelratroWebBinding>inflateInternal(inflater, R.layout.activity_belratro_web, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_belratro_web layout.
   */
  public static ActivityBelratroWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBelratroWebBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves through the mapper chain with this layout id; the app mapper throws
    // IllegalArgumentException if the view's tag is not "layout/activity_belratro_web_0".
    return (ActivityBelratroWebBinding)bind(component, view, R.layout.activity_belratro_web);
  }
}
