/*
 * Plain holder for the hot keyword list; the list stays null until set.
 */
package com.belvara.haitao.data.models.discovery.models;

import com.belvara.haitao.data.models.GetSearchKeyWordsEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Hot keywords of the discovery search.
 */
public class GetDiscoveryKeyWordsModel implements Serializable {
    public List<GetSearchKeyWordsEntity> keywords_list;
}
