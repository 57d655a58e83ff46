package com.belvara.haitao.module.group;

// Bus event handled by GroupFragment.onFlashFinish
public class FlashFinishEvent {
}
