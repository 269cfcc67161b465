/* Stand-in for the Alibaba TAE SDK's MSF plug-in service (Tmall service orders): sign opens the
 * stand-in signing screen MsfSignActivity for the caller's result; the answer comes back to
 * onActivityResult(requestCode, RESULT_OK, data) with the JSON String extra "ResultToPartner". */
package com.alibaba.sdk.android.msf.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class MsfService {

    /**
     * @param outerId      the partner's own order id, echoed back as outerId
     * @param tmallOrderId the Tmall order id, echoed back as orderIds
     * @param tpid         the partner id
     * @param serviceType  1 install, 2 repair, 3 in-store repair, 4 undecided
     * @throws IllegalArgumentException when the order ids are missing
     */
    public void sign(Activity activity, String outerId, String tmallOrderId, String tpid, int serviceType, int requestCode) {
        if (TextUtils.isEmpty(outerId) || TextUtils.isEmpty(tmallOrderId)) {
            throw new IllegalArgumentException("outerId and tmallOrderId are required");
        }
        Intent intent = new Intent(activity, MsfSignActivity.class);
        intent.putExtra(MsfSignActivity.EXTRA_OUTER_ID, outerId);
        intent.putExtra(MsfSignActivity.EXTRA_ORDER_IDS, tmallOrderId);
        intent.putExtra(MsfSignActivity.EXTRA_TPID, tpid);
        intent.putExtra(MsfSignActivity.EXTRA_SERVICE_TYPE, serviceType);
        activity.startActivityForResult(intent, requestCode);
    }
}
