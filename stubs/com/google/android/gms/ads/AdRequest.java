// Stand-in for the mobile-ads request (ad service, not rebuilt): the targeting the lock screen
// sets; no ad is ever served for it.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
