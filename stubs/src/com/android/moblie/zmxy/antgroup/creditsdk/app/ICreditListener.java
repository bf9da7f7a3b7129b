/*
 * Stand-in for the credit-verification SDK's listener (a vendor binary, not served): the three
 * results the SDK reports to its caller.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.os.Bundle;

public interface ICreditListener {
    void onComplete(Bundle bundle);

    void onError(Bundle bundle);

    void onCancel();
}
