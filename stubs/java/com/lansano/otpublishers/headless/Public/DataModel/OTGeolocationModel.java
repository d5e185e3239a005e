// Stand-in for the consent SDK (not served): location the consent rules were chosen for.
package com.lansano.otpublishers.headless.Public.DataModel;

public class OTGeolocationModel {
    public String country;
    public String state;

    public OTGeolocationModel(String country, String state) {
        this.country = country;
        this.state = state;
    }
}
