/*
 * Server endpoint settings entity, with public fields for the protocol version, service hosts, app
 * id, country and location, plus a factory that fills them from built-in constants.
 */
package com.sollelix.android.global;

import com.sollelix.android.protocols.base.BaseEntity;

public class GlobalDispatcherEntity implements BaseEntity {
    public static final String CLOUDACSVR_URL_ID = "https://srv.sampleapp.example";
    public static final String H5SVR_URL_ID = "https://h5.sampleapp.example";
    public static final String IMAGEULSVR_ID = "https://up.sampleapp.example";
    public static final String IMAGEDLSVR_ID = "https://cdn.sampleapp.example";

    public static final String APPLOGSVR_URL_ID = "https://rz.sampleapp.example";

    public static final String APPLOG_APPID_ID = "YOUR_APPLOG_APP_ID";

    public static final String COUNTRY_DEFAULT = "default";
    public static final String LOCATION_ID = "default";

	/**
	 * Set to 1 by getDefaultEntity.
	 */
	public int protover;
    public String cloudacsvr;
    public String h5svr;
    public String imageulsvr;
    public String imagedlsvr;
    public String applogsvr;
    public String appId;

    public String country;
    public String location;

    /**
     * Each call returns a new instance, so callers can change its fields without affecting other
     * callers. Country and location are both set to "default".
     */
    public static GlobalDispatcherEntity getDefaultEntity() {
        GlobalDispatcherEntity e = new GlobalDispatcherEntity();
        e.protover = 1;
        e.cloudacsvr = CLOUDACSVR_URL_ID;
        e.h5svr = H5SVR_URL_ID;
        e.applogsvr = APPLOGSVR_URL_ID;
        e.appId = APPLOG_APPID_ID;

        e.imageulsvr = IMAGEULSVR_ID;
        e.imagedlsvr = IMAGEDLSVR_ID;

        e.country = COUNTRY_DEFAULT;
        e.location = LOCATION_ID;
        return e;
    }
}
