/*
 * Typed handle on the activity_find_password layout: seven final fields point at four
 * RadiusEditText inputs, two RadiusTextView controls and a title bar, assigned once in the
 * constructor. The static inflate overloads all end in ViewDataBinding.inflateInternal with
 * R.layout.activity_find_password, and the overloads without a component substitute
 * DataBindingUtil.getDefaultComponent(). The bind overloads recover the typed binding from a view
 * already inflated from that layout.
 */
package com.belratro.jiechuang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aries.ui.view.radius.RadiusEditText;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.belratro.jiechuang.R;

public abstract class ActivityFindPasswordBinding extends ViewDataBinding {
  @NonNull
  public final RadiusEditText rtvCode;

  @NonNull
  public final RadiusTextView rtvGetCode;

  @NonNull
  public final RadiusEditText rtvPassword;

  @NonNull
  public final RadiusEditText rtvPasswordAgain;

  @NonNull
  public final RadiusEditText rtvPhone;

  @NonNull
  public final RadiusTextView rtvSure;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Parameters run in field-name order, rtvCode first and titleBar last, so two RadiusEditText
   * arguments or the two RadiusTextView arguments can be swapped without a compile error.
   */
  protected ActivityFindPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadiusEditText rtvCode, RadiusTextView rtvGetCode, RadiusEditText rtvPassword,
      RadiusEditText rtvPasswordAgain, RadiusEditText rtvPhone, RadiusTextView rtvSure,
      TitleBarView titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rtvCode = rtvCode;
    this.rtvGetCode = rtvGetCode;
    this.rtvPassword = rtvPassword;
    this.rtvPasswordAgain = rtvPasswordAgain;
    this.rtvPhone = rtvPhone;
    this.rtvSure = rtvSure;
    this.titleBar = titleBar;
  }

  @NonNull
  @Deprecated
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root, and the call still returns this
    // binding, not root.
    return ViewDataBinding.<ActivityFindPasswordBinding>inflateInternal(inflater, R.layout.activity_find_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFindPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false; inflate(inflater) also ends up on this
    // path.
    return ViewDataBinding.<ActivityFindPasswordBinding>inflateInternal(inflater, R.layout.activity_find_password, null, false, component);
  }

  public static ActivityFindPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFindPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFindPasswordBinding)bind(component, view, R.layout.activity_find_password);
  }
}
