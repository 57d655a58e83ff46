package com.belvara.haitao.data.models.discovery.models;

import java.io.Serializable;

/**
 * Result of liking an article; no field of it is read by the app.
 */
public class LikeModel implements Serializable {
}
