// Stand-in for the Facebook SDK (sign-in service not rebuilt): Profile (only a parameter type).
package com.facebook;

public final class Profile {

    private Profile() {
    }
}
