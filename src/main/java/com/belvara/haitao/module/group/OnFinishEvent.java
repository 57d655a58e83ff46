package com.belvara.haitao.module.group;

/**
 * Description:通知自己finish
 */
public class OnFinishEvent {
}
