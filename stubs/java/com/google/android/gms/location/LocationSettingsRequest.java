// Stand-in for Google Play services (host not rebuilt): LocationSettingsRequest.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }

    final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = new ArrayList<>(requests);
    }
}
