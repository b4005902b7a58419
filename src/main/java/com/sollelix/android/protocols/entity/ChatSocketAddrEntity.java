/*
 * Builds a WebSocket address from a server and a path.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.common.utils.StringUtils;
import com.sollelix.android.protocols.base.BaseEntity;

public class ChatSocketAddrEntity implements BaseEntity {
    public String server;
    public String path;

    public String getWebSocketAddr() {
        if (StringUtils.isNotEmpty(server) && StringUtils.isNotEmpty(path)) {

            return "ws://" + server + path;
        }
        return "";
    }

}
