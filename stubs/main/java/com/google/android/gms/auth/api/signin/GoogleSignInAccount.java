// Stand-in for a Google account: the chooser's account name is its id and its display name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String name;

    public GoogleSignInAccount(String name) {
        this.name = name;
    }

    public String getId() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }
}
