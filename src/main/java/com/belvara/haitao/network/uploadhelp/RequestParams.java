package com.belvara.haitao.network.uploadhelp;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields and files of one multipart post made by RequestManager.
 */
public class RequestParams {
    final Map<String, String> params = new HashMap<>();
    final Map<String, FileParam> files = new HashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void putFile(String key, FileParam file) {
        files.put(key, file);
    }

    /**
     * A file on disk and the extension its part name gets.
     */
    public static class FileParam {
        final String path;
        final String type;

        public FileParam(String path, String type) {
            this.path = path;
            this.type = type;
        }
    }
}
