/*
 * Base fragment type that makes each subclass implement isAtTop().
 */
package com.belvara.haitao.module.goodsdetail;

import com.belvara.haitao.base.BaseFragment;

public abstract class BottomBaseFragment extends BaseFragment {

    public abstract boolean isAtTop();
}
