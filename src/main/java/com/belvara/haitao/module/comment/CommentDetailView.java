/*
 * View contract for comment lists; its methods come from DataView.
 */
package com.belvara.haitao.module.comment;

import com.belvara.haitao.base.DataView;
import com.belvara.haitao.data.models.GoodsCommentEntity;

import java.util.List;

public interface CommentDetailView extends DataView<List<GoodsCommentEntity>> {

}
