/*
 * Declares custom permission name strings in a nested permission class, so code refers to them as
 * Manifest.permission constants instead of repeating the literals.
 */
package com.belvara.ixlavik;

public final class Manifest {
    public static final class permission {
        public static final String haitao = "getui.permission.GetuiService.com.belvara.haitao";
        public static final String MESSAGE = "com.belvara.haitao.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.belvara.haitao.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.belvara.haitao.permission.MIPUSH_RECEIVE" ;
        public static final String PROCESS_PUSH_MSG = "com.belvara.haitao.permission.PROCESS_PUSH_MSG";
    }
}
