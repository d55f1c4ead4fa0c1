/*
 * Supplies typed fields for the scanner screen's two buttons, title bar and ZXingView, plus the
 * inflate and bind entry points for its layout. Each inflate overload ends in inflateInternal with
 * R.layout.activity_qr_code_scanner, and each bind overload ends in the superclass bind with that
 * id. DataBindingUtil.getDefaultComponent() fills in when no component is passed.
 */
package com.belratro.jiechuang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.belratro.jiechuang.R;

/**
 * Typed handles for R.layout.activity_qr_code_scanner. Every field is final and must exist in the layout.
 */
public abstract class ActivityQrCodeScannerBinding extends ViewDataBinding {
  @NonNull
  public final RadiusTextView rtvFlight;

  @NonNull
  public final RadiusTextView rtvPhoto;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final ZXingView zvScanner;

  /**
   * Parameters follow field-name order; the implementation passes slots 3, 4, 1 and 2 in that
   * order to match.
   */
  protected ActivityQrCodeScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadiusTextView rtvFlight, RadiusTextView rtvPhoto, TitleBarView titleBar, ZXingView zvScanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rtvFlight = rtvFlight;
    this.rtvPhoto = rtvPhoto;
    this.titleBar = titleBar;
    this.zvScanner = zvScanner;
  }

  /**
   * Marked deprecated. The three-argument overload still delegates here with the default
   * component; when attachToRoot is true, the layout is added to root.
   */
  @NonNull
  @Deprecated
  public static ActivityQrCodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityQrCodeScannerBinding>inflateInternal(inflater, R.layout.activity_qr_code_scanner, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityQrCodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent: this call goes through the two-argument overload, which passes root
   * null and attachToRoot false.
   */
  @NonNull
  public static ActivityQrCodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; inflate(inflater) calls it with the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityQrCodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityQrCodeScannerBinding>inflateInternal(inflater, R.layout.activity_qr_code_scanner, null, false, component);
  }

  /**
   * view must be the root of an inflated activity_qr_code_scanner layout.
   */
  public static ActivityQrCodeScannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityQrCodeScannerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only when view came from activity_qr_code_scanner.
    return (ActivityQrCodeScannerBinding)bind(component, view, R.layout.activity_qr_code_scanner);
  }
}
