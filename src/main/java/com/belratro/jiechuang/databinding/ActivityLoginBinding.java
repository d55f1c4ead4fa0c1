/*
 * Binding base for activity_login holding nine view handles: three RadiusEditText inputs for
 * account, company and password, three RadiusTextView controls, and three TextView links, each
 * final and set by the Impl constructor. The inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.activity_login. bind resolves an existing root
 * view through the registered mapper, which checks the layout tag first.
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
 * Typed handles for R.layout.activity_login. Every field is final and must exist in the layout.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final RadiusEditText rtvAccount;

  @NonNull
  public final RadiusTextView rtvAgreement;

  @NonNull
  public final RadiusEditText rtvCompany;

  @NonNull
  public final RadiusTextView rtvFingerLogin;

  @NonNull
  public final RadiusTextView rtvLogin;

  @NonNull
  public final RadiusEditText rtvPassword;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvMobileLogin;

  @NonNull
  public final TextView tvTouristMode;

  /**
   * Arguments come in alphabetical field order, not layout order; the Impl must pass its slot
   * casts in exactly this sequence, because swapping two arguments of the same type, such as
   * rtvAccount and rtvCompany, compiles yet binds the wrong view.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadiusEditText rtvAccount, RadiusTextView rtvAgreement, RadiusEditText rtvCompany, RadiusTextView rtvFingerLogin, RadiusTextView rtvLogin, RadiusEditText rtvPassword, TextView tvForgetPassword, TextView tvMobileLogin, TextView tvTouristMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rtvAccount = rtvAccount;
    this.rtvAgreement = rtvAgreement;
    this.rtvCompany = rtvCompany;
    this.rtvFingerLogin = rtvFingerLogin;
    this.rtvLogin = rtvLogin;
    this.rtvPassword = rtvPassword;
    this.tvForgetPassword = tvForgetPassword;
    this.tvMobileLogin = tvMobileLogin;
    this.tvTouristMode = tvTouristMode;
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root; the binding is still built
    // for this layout id through the mapper.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the two-argument overload, which inflates the view detached, with a null root and
    // attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_login layout.
   */
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the mapper returning a binding for activity_login; the app mapper returns
    // an ActivityLoginBindingImpl only after the tag "layout/activity_login_0" matches.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
