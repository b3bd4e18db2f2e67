/*
 * Declares the API base url and the parameter classes whose public fields become request
 * parameters.
 */
package com.zentera.secooseller.config;

import com.zentera.secooseller.mvp.model.LoginInitModel;

/**
 * Endpoints and common params of the framework's Request: BaseClassLoader finds ApiConfig$<Name>Params by the
 * presenter's name and reads its fields.
 */
public class ApiConfig {
    public static final String API_URL = "https://api.shop.example/api/distribute/";

    /** Sent with every request: the signed-in user (empty when signed out) and the phone's system, 2 = Android. */
    public static class PublicParams {
        /**
         * Evaluated each time a PublicParams is constructed, not once per process, so a new
         * instance sees the current appId.
         */
        public String appId = LoginInitModel.getInstance().getAppId();
        public String phoneSystems = "2";
    }

    /** The Weex bundle update. */
    public static class UpdateParams {
        public String path = "app/weex_update";
    }
}
