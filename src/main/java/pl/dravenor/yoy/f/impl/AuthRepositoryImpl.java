/*
 * Sends the three account calls to the mobile API as blocking OkHttp form POSTs, each on a new
 * client. Both login calls parse the reply into LoginDto and, when it holds an access token, store
 * it through AppPreferences, where the channel calls and logout read it. Failures never leave
 * these methods as exceptions: the logins map them to RequestResult values and logout only logs
 * them. The calls block, so they belong on a background thread such as ApiTask.doTask.
 */
package pl.dravenor.yoy.f.impl;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.UnknownHostException;

import pl.dravenor.yoy.api.AuthRepository;
import pl.dravenor.yoy.dto.LoginDto;
import pl.dravenor.yoy.model.RequestResult;
import pl.dravenor.yoy.util2.AppPreferences;
import pl.dravenor.yoy.util2.ResponseParser;

public class AuthRepositoryImpl implements AuthRepository {
    private static final String logTag = AuthRepositoryImpl.class.getSimpleName();

    /**
     * One Jackson mapper per instance, reused by both login calls for parsing.
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Exchanges an externally issued access token for this service's token. Returns NETWORK_ERROR
     * for UnknownHostException, ERROR for any other failure, and SUCCESS once a 2xx reply is read,
     * whether or not it carried a token.
     */
    @Override
    public RequestResult loginWithFacebook(String fbToken) {
        try {
            Uri.Builder builder = new Uri.Builder();

            // encodedPath takes the full base address as given, and appendEncodedPath adds the
            // endpoint segment unescaped after the trailing slash.
            builder.encodedPath("https://api.tvservice.example/api/mobile/")
                    .appendEncodedPath("loginOrRegisterViaFb");

            OkHttpClient client = new OkHttpClient();

            // form-encoded request body
            RequestBody body = new FormBody.Builder()
                    .add("fbAccessToken", fbToken)
                    .build();

            // POST the form and wait for the response
            Response response = client.newCall(new Request.Builder()
                    .url(builder.build().toString())
                    .post(body)
                    .build()).execute();
            if(response.isSuccessful()) {
                String responseString = response.body().string();
                LoginDto loginDto = ResponseParser.parseResponseFromText(mapper, responseString, LoginDto.class);

                if (loginDto != null && loginDto.getAccessToken() != null) {
                    Log.d(logTag, "Login successful");

                    AppPreferences.getInstance().saveToken(loginDto.getAccessToken());
                }
                response.body().close();
            } else {
                response.close();
                // A non-2xx status, say 401, becomes an IOException here, which the generic catch
                // below maps to RequestResult.ERROR.
                throw new IOException("Unexpected code " + response);
            }
        } catch (UnknownHostException e) {
            // This catch must come before the Exception one, which would otherwise take it; it is
            // the case reported as a missing connection.
            Log.e(logTag, "No internet connection", e);
            return RequestResult.NETWORK_ERROR;
        } catch (Exception e) {
            Log.e(logTag, "Error logging in", e);
            return RequestResult.ERROR;
        }

        return RequestResult.SUCCESS;
    }

    /**
     * Same flow as loginWithFacebook, with user name and password sent as form fields.
     */
    @Override
    public RequestResult login(String userName, String password) {
        try {
            Uri.Builder builder = new Uri.Builder();

            builder.encodedPath("https://api.tvservice.example/api/mobile/")
                    .appendEncodedPath("login");

            OkHttpClient client = new OkHttpClient();

            RequestBody body = new FormBody.Builder()
                    .add("username", userName)
                    .add("password", password)
                    .build();

            Response response = client.newCall(new Request.Builder()
                    .url(builder.build().toString())
                    .post(body)
                    .build()).execute();
            if(response.isSuccessful()) {
                String responseString = response.body().string();
                LoginDto loginDto = ResponseParser.parseResponseFromText(mapper, responseString, LoginDto.class);

                if (loginDto != null && loginDto.getAccessToken() != null) {
                    Log.d(logTag, "Login successful");

                    AppPreferences.getInstance().saveToken(loginDto.getAccessToken());
                }
                response.body().close();
            } else {
                response.close();
                throw new IOException("Unexpected code " + response);
            }
        } catch (UnknownHostException e) {
            Log.e(logTag, "No internet connection", e);
            return RequestResult.NETWORK_ERROR;
        } catch (Exception e) {
            Log.e(logTag, "Error logging in", e);
            return RequestResult.ERROR;
        }

        return RequestResult.SUCCESS;
    }

    /**
     * Posts the stored token to the logout endpoint and closes the reply unread. Any error is only
     * logged, and the token kept in AppPreferences is not cleared here.
     */
    @Override
    public void logout() {
        try {
            Uri.Builder builder = new Uri.Builder();

            builder.encodedPath("https://api.tvservice.example/api/mobile/")
                    .appendEncodedPath("logout");

            OkHttpClient client = new OkHttpClient();

            RequestBody body = new FormBody.Builder()
                    .add("accessToken", AppPreferences.getInstance().getToken())
                    .build();

            client.newCall(new Request.Builder()
                    .url(builder.build().toString())
                    .post(body)
                    .build()).execute().close();
        } catch (Exception e) {
            Log.e(logTag, "Error logging out", e);
        }
    }
}
