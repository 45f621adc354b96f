// Stand-in for the Pmang connector client: outcome of PmangConnector.authorize.
package com.pmang.connect;

import android.os.Bundle;

public interface PmangConnectorAuthListener {
    /**
     * Answer of the sign-in service: "error" (empty when fine), "error_code" ("OAUTH2.200" =
     * cancelled), "access_token", boolean "isAgreePmangAgreement".
     */
    void onComplete(Bundle values);

    void onError();

    void onCancel();
}
