/*
 * Dialog that lets the user type a new device id and passes a valid one to the host activity. The
 * host must implement EventListener, because onAttach casts it and throws ClassCastException
 * otherwise. onCreateView inflates the popup layout through data binding and wires up both
 * buttons. Submit validates the text, hides the soft keyboard, calls onRequestChangeDeviceId and
 * then dismisses the dialog. Cancel only dismisses it.
 */
package co.kr.norralix.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import co.kr.norralix.R;
import co.kr.norralix.databinding.PopupSetDeviceIdBinding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdDialog extends DialogFragment {

    EventListener mListener;
    String deviceId;

    PopupSetDeviceIdBinding binding;

    public void setDeviceId(String id) {
        this.deviceId = id;
    }

    public interface EventListener {
        void onRequestChangeDeviceId(String deviceId);
    }

    public DeviceIdDialog() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // In the platform Fragment, onAttach(Context) forwards to onAttach(Activity) when an
        // activity hosts the fragment, so both overrides may assign the same listener.
        mListener = (EventListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mListener = (EventListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is non-null only when the fragment is shown as a dialog, so this line
        // requires show() rather than embedding the fragment in a layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        binding = DataBindingUtil.inflate(inflater, R.layout.popup_set_device_id, container, true);
        binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = binding.edtDeviceId.getText().toString();
                Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
                Matcher matcher = pattern.matcher(id);

                // ID must be 2 to 8 alphanumeric characters
                if (TextUtils.isEmpty(id) || id.length() < 2 || id.length() > 8 || !matcher.matches()) {
                    Toast.makeText(getActivity(), getString(R.string.error_uncorrect_id), Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // Hiding the keyboard is best effort: any failure is printed, and the new
                        // id is still delivered.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(binding.edtDeviceId.getWindowToken(), 0);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The listener runs before dismiss, while the fragment is still attached to
                    // its activity.
                    mListener.onRequestChangeDeviceId(id);
                    dismiss();
                }

            }
        });

        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
