package com.belvara.haitao.running;

import com.belvara.haitao.config.AppConfig;

/**
 * Base URL of the older service client (IxlavikApi) and of UploadApi; a setting, AppConfig.apiUrl by default.
 */
public class Constants {
    public static String URL_ADDRESS = AppConfig.apiUrl;
}
