// Stand-in for Google's UMP consent SDK (ConsentForm): not served here; only its dismissal
// listener is used, and it is called with no error.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
