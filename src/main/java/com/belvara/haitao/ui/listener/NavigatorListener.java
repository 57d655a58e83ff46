package com.belvara.haitao.ui.listener;

import com.belvara.haitao.ui.views.Navigator;

public interface NavigatorListener {

    /**
     * The navigator's button was tapped while it was touchable.
     */
    void onClick(Navigator navigator);

    /**
     * The navigator's action finished successfully.
     */
    void actionDidComplete(Navigator navigator);
}
