/*
 * Gives typed access to the main layout's container frame and bottom tab bar, and offers the entry
 * points that inflate or bind that layout. Each inflate path ends in inflateInternal with
 * R.layout.activity_main, and both bind paths call the superclass bind with the same id. Overloads
 * without a component use DataBindingUtil.getDefaultComponent(), and the implementation class
 * supplies the two views through the constructor.
 */
package com.belratro.jiechuang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belratro.jiechuang.R;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;

/**
 * Typed handles for R.layout.activity_main. Every field is final and must exist in the layout.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flMainContainer;

  @NonNull
  public final PageNavigationView pnbtlMainTab;

  /**
   * The implementation passes slot 1 as flMainContainer and slot 2 as pnbtlMainTab; the two fields
   * are set once and never change.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flMainContainer, PageNavigationView pnbtlMainTab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flMainContainer = flMainContainer;
    this.pnbtlMainTab = pnbtlMainTab;
  }

  /**
   * Marked deprecated. The non-deprecated three-argument overload delegates here with the default
   * component.
   */
  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent: it goes through the two-argument overload to inflateInternal with
   * root null and attachToRoot false.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_main layout.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view inflated from activity_main.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
