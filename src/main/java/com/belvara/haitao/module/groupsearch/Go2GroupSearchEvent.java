package com.belvara.haitao.module.groupsearch;

/**
 * Description:通知前往搜索
 */
public class Go2GroupSearchEvent {
}
