// Stand-in for Google's UMP consent SDK (ConsentRequestParameters): not served here; the
// parameters carry nothing, since consent is not required.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
