package co.kr.norralix;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The login screen that MainActivity opens while the login flag is unset. It checks the password
 * as MainActivity.login() does and, on a match, stores the flag and returns.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_login);

        final EditText passwordEdit = findViewById(R.id.edit_password);
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(passwordEdit.getText().toString(), "PASSWORD_PLACEHOLDER")) {
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit()
                            .putBoolean(MainActivity.PREF_LOGIN_OK, true).commit();
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.error_mismatch_password), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
