/*
 * Holds the URL string for an uploaded photo.
 */
package com.belvara.haitao.data.models;

public class UploadPhotoModel {
    public String photo_url;
}
