/*
 * Sends a user report as a form POST to the report path under the cloud server base URL. The form
 * carries the reported user id, the report type, and optionally comma-joined image URLs and reason
 * ids. The server result is passed on to an optional ReportCallback.
 */
package com.module.message.report;

import android.text.TextUtils;

import com.sollelix.android.protocols.base.BaseProtocol;
import com.sollelix.android.protocols.base.FailEntity;
import com.sollelix.android.protocols.base.ProtocolCallback;
import com.sollelix.android.protocols.base.ResultEntity;
import com.sollelix.android.protocols.base.ServerUrls;
import com.sollelix.android.protocols.base.SortedMap;

import java.util.List;

public final class ReportRequest extends BaseProtocol {
    public interface ReportCallback {
        void onSuccess();
        void onFailure(FailEntity fail);
    }

    public final void submit(
            final String reportType,
            final int reportedUserId,
            final List<String> imageUrlList, List<Integer> reasonIdList,
            final ReportCallback callback) {
        String url = ServerUrls.getCloudacUrl();
        // With an empty base URL the method returns before any request, and the callback is never
        // called.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        SortedMap parameters = new SortedMap();
        parameters.put("reported_user_id", String.valueOf(reportedUserId));
        parameters.put("report_type", reportType);

        // The image_url field is left out when the list is null or empty.
        if (imageUrlList != null && !imageUrlList.isEmpty()) {
            StringBuilder urlSb = new StringBuilder();
            for (String iu : imageUrlList) {
                urlSb.append(iu);
                urlSb.append(",");
            }
            String urlString = urlSb.toString();
            // Trims the trailing comma, so ["a", "b"] builds "a,b," and sends "a,b".
            if (urlString != null && urlString.endsWith(",")) {
                urlString = urlString.substring(0, urlString.length() - 1);
            }
            parameters.put("image_url", urlString);
        }

        // reasonIdList is dereferenced without a null check; an empty list leaves out the reason
        // field.
        if (!reasonIdList.isEmpty()) {
            String reasonIdString = joinIds(reasonIdList);
            parameters.put("reason", reasonIdString);
        }

        postForm(url + "/mohang/gappserv/user/report", parameters,
                new ProtocolCallback() {
                    @Override
                    public void onSuccess(ResultEntity resultEntity) {
                        // A null callback is allowed; the result is then dropped.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(FailEntity failEntity) {
                        if (callback != null) {
                            callback.onFailure(failEntity);
                        }
                    }
                });
    }

    /**
     * Joins ids with commas, so [1, 3] gives "1,3". An empty list gives an empty string.
     */
    private static String joinIds(List<Integer> ids) {
        StringBuilder idSb = new StringBuilder();
        for (Integer id : ids) {
            idSb.append(id);
            idSb.append(",");
        }
        String idString = idSb.toString();
        if (idString != null && idString.endsWith(",")) {
            idString = idString.substring(0, idString.length() - 1);
        }
        return idString;
    }
}
