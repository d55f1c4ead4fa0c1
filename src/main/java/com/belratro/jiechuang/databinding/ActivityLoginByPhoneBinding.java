/*
 * Declares typed fields for the seven views of the phone-login layout, together with the factory
 * methods that inflate or bind it. Every inflate overload ends in inflateInternal with
 * R.layout.activity_login_by_phone, and both bind overloads pass the same layout id to the
 * superclass bind. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(). The fields are set once in the protected constructor,
 * which the implementation class calls with views taken from its slot array.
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

import com.aries.ui.view.radius.RadiusEditText;
import com.aries.ui.view.radius.RadiusTextView;
import com.belratro.jiechuang.R;

/**
 * Typed handles for R.layout.activity_login_by_phone. Every field is final and must exist in the layout.
 */
public abstract class ActivityLoginByPhoneBinding extends ViewDataBinding {
  @NonNull
  public final RadiusTextView rtvAgreement;

  @NonNull
  public final RadiusEditText rtvCode;

  @NonNull
  public final RadiusTextView rtvGetCode;

  @NonNull
  public final RadiusTextView rtvLogin;

  @NonNull
  public final RadiusEditText rtvPhone;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final TextView tvTouristMode;

  /**
   * Stores each view as given. Callers must follow this parameter order, which is not the slot
   * order: the implementation passes slot 6 first and slot 1 fifth.
   */
  protected ActivityLoginByPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadiusTextView rtvAgreement, RadiusEditText rtvCode, RadiusTextView rtvGetCode, RadiusTextView rtvLogin, RadiusEditText rtvPhone, TextView tvAccountLogin, TextView tvTouristMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rtvAgreement = rtvAgreement;
    this.rtvCode = rtvCode;
    this.rtvGetCode = rtvGetCode;
    this.rtvLogin = rtvLogin;
    this.rtvPhone = rtvPhone;
    this.tvAccountLogin = tvAccountLogin;
    this.tvTouristMode = tvTouristMode;
  }

  /**
   * Marked deprecated. The three-argument overload reaches inflateInternal through it, using the
   * default component; when attachToRoot is true, the inflated layout is added to root.
   */
  @NonNull
  @Deprecated
  public static ActivityLoginByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginByPhoneBinding>inflateInternal(inflater, R.layout.activity_login_by_phone, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching. For example, inflate(inflater) calls the
   * two-argument overload, which calls inflateInternal(inflater, layout, null, false,
   * defaultComponent).
   */
  @NonNull
  public static ActivityLoginByPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginByPhoneBinding>inflateInternal(inflater, R.layout.activity_login_by_phone, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_login_by_phone layout.
   */
  public static ActivityLoginByPhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginByPhoneBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from activity_login_by_phone.
    return (ActivityLoginByPhoneBinding)bind(component, view, R.layout.activity_login_by_phone);
  }
}
