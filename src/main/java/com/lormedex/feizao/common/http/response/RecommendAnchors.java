/*
 * RecommendRepository.fetchRecommend emits this, taken from the reply's data. Neither field has a
 * default value.
 */
package com.lormedex.feizao.common.http.response;

import com.lormedex.feizao.model.AnchorBean;

import java.util.List;

/**
 * An official or activity recommendation: its anchors and the QQ of its service cards.
 */
public class RecommendAnchors {
    public List<AnchorBean> anchors;
    public String qq;
}
