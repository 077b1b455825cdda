/*
 * Stand-in for Facebook's sign-in service, which is not rebuilt here. The Facebook SDK would open
 * Facebook's log-in and, once the person has signed in, hand the app a LoginResult holding their
 * access token. This stand-in hands on the access token of the Facebook account signed in on this
 * device: none until signIn is called (by a test), and with none the log-in is cancelled, as when
 * the person backs out of Facebook's dialog.
 */
package com.facebook.standin;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public final class FacebookSignIn {
    private static String signedInToken;

    private FacebookSignIn() {
    }

    /** The Facebook account on this device signs in; its access token is the given one. */
    public static void signIn(String accessToken) {
        signedInToken = accessToken;
    }

    public static void logIn(Activity activity, Collection<String> permissions, FacebookCallback<LoginResult> callback) {
        if (signedInToken == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(signedInToken, activity.getPackageName(), signedInToken, permissions,
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, null, null, null);
        callback.onSuccess(new LoginResult(token, new HashSet<>(permissions), Collections.<String>emptySet()));
    }
}
