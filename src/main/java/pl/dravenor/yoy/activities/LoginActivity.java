/*
 * Logs a user in with either the typed user name and password or the token of the Facebook SDK's
 * current access token. Each button builds an anonymous LoginTask that supplies only the server
 * call in doTask. LoginTask holds the AuthRepository and turns the RequestResult into the next
 * screen or a message. On success MainActivity starts and this activity finishes, so Back from the
 * main screen does not lead here.
 */
package pl.dravenor.yoy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;

import pl.dravenor.yoy.R;
import pl.dravenor.yoy.api.ApiTask;
import pl.dravenor.yoy.api.AuthRepository;
import pl.dravenor.yoy.api.RepositoryProvider;
import pl.dravenor.yoy.model.RequestResult;

/**
 * Logs in with a user name and password, or with the Facebook account on the device.
 */
public class LoginActivity extends BaseActivity {

    EditText mUserName;
    EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUserName = findViewById(R.id.login_user_name);
        mPassword = findViewById(R.id.login_password);

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are read when the button is clicked, before the task is built, so
                // doTask works on the final copies captured at that moment, not on later edits.
                final String userName = mUserName.getText().toString();
                final String password = mPassword.getText().toString();
                new LoginTask() {
                    @Override
                    protected RequestResult doTask(Void... params) {
                        return auth.login(userName, password);
                    }
                }.execute();
            }
        });

        findViewById(R.id.login_facebook_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read from the Facebook SDK at click time and passed unchanged to
                // the server login.
                final String fbToken = AccessToken.getCurrentAccessToken().getToken();
                new LoginTask() {
                    @Override
                    protected RequestResult doTask(Void... params) {
                        return auth.loginWithFacebook(fbToken);
                    }
                }.execute();
            }
        });
    }

    /**
     * Opens the main screen on success; otherwise shows why the login failed.
     */
    private abstract class LoginTask extends ApiTask<Void, Void, RequestResult> {
        /**
         * Each LoginTask creates its own AuthRepository, which the anonymous subclasses use in
         * doTask.
         */
        final AuthRepository auth = RepositoryProvider.createAuthRepository();

        LoginTask() {
            super(LoginActivity.this);
        }

        @Override
        protected void onResult(RequestResult result) {
            // Only NETWORK_ERROR gets the connection message; every other result but SUCCESS is
            // reported as a failed login, whatever its cause.
            switch (result) {
                case SUCCESS:
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // Finishing removes the login screen from the back stack once MainActivity is
                    // started.
                    finish();
                    break;
                case NETWORK_ERROR:
                    showMessage(R.string.conn_err);
                    break;
                default:
                    showMessage(R.string.login_failed);
                    break;
            }
        }
    }
}
