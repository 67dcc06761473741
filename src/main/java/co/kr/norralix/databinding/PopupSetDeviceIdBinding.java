/*
 * Abstract data binding for the popup_set_device_id layout, holding its cancel and submit buttons,
 * the device id text field and the root container as final view references. Every inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent() instead.
 * The concrete PopupSetDeviceIdBindingImpl subclass looks up the views and hands them to the
 * protected constructor.
 */
package co.kr.norralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.kr.norralix.R;

public abstract class PopupSetDeviceIdBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText edtDeviceId;

  @NonNull
  public final LinearLayout layoutContainer;

  /**
   * Called by the subclass after it has mapped the layout's views. The references are assigned
   * once here and cannot change for the life of the binding, since the fields are final.
   */
  protected PopupSetDeviceIdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnSubmit, EditText edtDeviceId, LinearLayout layoutContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.edtDeviceId = edtDeviceId;
    this.layoutContainer = layoutContainer;
  }

  @NonNull
  public static PopupSetDeviceIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static PopupSetDeviceIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the inflated root without a parent, so the
    // caller must add binding.getRoot() to a view hierarchy itself.
    return ViewDataBinding.<PopupSetDeviceIdBinding>inflateInternal(inflater, R.layout.popup_set_device_id, null, false, component);
  }

  @NonNull
  public static PopupSetDeviceIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static PopupSetDeviceIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupSetDeviceIdBinding>inflateInternal(inflater, R.layout.popup_set_device_id, root, attachToRoot, component);
  }

  public static PopupSetDeviceIdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static PopupSetDeviceIdBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which generated binding to create for the given view, and
    // the result is cast to this type.
    return (PopupSetDeviceIdBinding)bind(component, view, R.layout.popup_set_device_id);
  }
}
