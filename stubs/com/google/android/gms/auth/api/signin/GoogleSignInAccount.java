// Stand-in for Google Sign-In (not served by any registry here; a sign-in service is not rebuilt):
// a signed-in account, its id a stable number made from its mail address.
package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getId() {
        // The id is derived from the email here, not Google's account id.
        return Long.toUnsignedString(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());
    }

    public String getEmail() {
        return email;
    }
}
