/*
 * Wraps a Retrofit callback so an expired login is renewed. A 401 reply triggers a fresh password
 * login with the stored credentials, the new token goes into ApiStatics.oauthModel, and the
 * request Runnable runs again. Other replies and failures go straight to the wrapped callback, and
 * setRunnable must be called before start.
 */
package com.elvavex.guilds.Logics.WebService;

import com.elvavex.guilds.Logics.Models.Oauth2Model;
import com.elvavex.guilds.data.account.CredentialStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CallBacker<T> implements Callback<T> {
    private Callback<T> originalCallback;
    private Runnable runnable;

    public CallBacker(Callback<T> callback)
    {
        originalCallback = callback;
    }

    /**
     * Logs in again with the stored username and password, and stores the token before re-running.
     * A failed or refused token call reaches the caller with a null Call.
     */
    private void authorize(){
        ApiManager.getInstance().getApi().authorizer("password", CredentialStore.getUsername(), CredentialStore.getPassword(),ApiStatics.CID,ApiStatics.CSecret).enqueue(new Callback<Oauth2Model>() {
            @Override
            public void onResponse(Call<Oauth2Model> call, Response<Oauth2Model> response) {
                // A null reply starts the login again, while a reply without a body reaches the
                // caller as an HttpException.
                if (response == null)
                    authorize();
                else if (response.body() == null)
                    originalCallback.onFailure(null, new HttpException(response));
                else
                {
                    ApiStatics.oauthModel = response.body();
                    retry();
                }
            }

            @Override
            public void onFailure(Call<Oauth2Model> call, Throwable t) {
                originalCallback.onFailure(null, t);
            }
        });
    }

    private void retry()
    {
        runnable.run();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A null reply reruns the request without logging in.
        if (response == null)
            retry();
        else if (response.code() == 401)
        {
            // The 401 itself is not passed on; the caller sees the rerun's result or the login
            // failure instead.
            authorize();
        }
        else
            originalCallback.onResponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        originalCallback.onFailure(call, t);
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void start()
    {
        retry();
    }
}
