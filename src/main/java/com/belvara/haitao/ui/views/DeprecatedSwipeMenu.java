package com.belvara.haitao.ui.views;

/**
 * Marks a cart row model (mall title, express fee rows) of the old swipe-menu cart list.
 */
public @interface DeprecatedSwipeMenu {
}
