/*
 * Holds an update check result: a force-update flag, the app version, several description texts
 * and a download address.
 */
package com.sollelix.android.protocols.entity;

import com.sollelix.android.protocols.base.BaseEntity;

public class VersionCheckEntity implements BaseEntity {
    public int force_update;
    public String app_version;
    public String last_desc;    //总的update descript
    public String force_desc;   //强制更新信息
    public String download;     //更新地址
    public String version_desc; //新版本发布信息
}
