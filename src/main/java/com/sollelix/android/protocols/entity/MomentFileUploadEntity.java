/*
 * Holds an upload response: a message, a status code and a body with the resulting URL.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class MomentFileUploadEntity implements BaseEntity {
    /**
     * message : ok
     * code : 200
     */

    public BodyBean body;
    public String message;
    public int code;

    public static class BodyBean {
        public String url;
    }
}
