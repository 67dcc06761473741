/*
 * Maps the app's single data binding layout, popup_set_device_id, between its layout id, its root
 * tag and its binding class; the androidx DataBinderMapperImpl adds this mapper to the merged
 * mapper, which asks it for bindings.
 */
package co.kr.norralix;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.kr.norralix.databinding.PopupSetDeviceIdBindingImpl;

/**
 * Finds the binding class of each data binding layout of the app: popup_set_device_id alone.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The tag the inflated layout's root view must carry; getLayoutId maps it back to the layout
     * id.
     */
    private static final String POPUP_SET_DEVICE_ID_TAG = "layout/popup_set_device_id_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any other layout id gives null, so the merged mapper can try its other mappers.
        if (layoutId == R.layout.popup_set_device_id) {
            Object tag = view.getTag();
            if (!POPUP_SET_DEVICE_ID_TAG.equals(tag)) {
                // A root without the expected tag cannot be bound, so it fails at once rather than
                // binding the wrong views.
                throw new IllegalArgumentException("The tag for popup_set_device_id is invalid. Received: " + tag);
            }
            return new PopupSetDeviceIdBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of this mapper has several roots, so there is nothing to bind here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // An unknown tag gives 0, which is no layout id.
        return POPUP_SET_DEVICE_ID_TAG.equals(tag) ? R.layout.popup_set_device_id : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No binding variables are declared, so there are no BR names.
        return null;
    }
}
