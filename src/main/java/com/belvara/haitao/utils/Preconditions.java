package com.belvara.haitao.utils;

import java.util.Objects;

public class Preconditions {
    /**
     * 对象检查：引用为 null 时抛出带 errorMessage 的 NullPointerException，否则原样返回
     */
    public static <T> T requireNonNull(T reference, String errorMessage) {
        return Objects.requireNonNull(reference, errorMessage);
    }
}
