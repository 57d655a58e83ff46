/*
 * Describes where a tracked event came from: a page plus an optional module name, module type and
 * free data value. Instances are made only through Builder, which fixes the page up front and lets
 * the other three be set in any order before build copies them across. The nested enums map each
 * known page, module and type to the lowercase string used as the field value.
 */
package com.belvara.haitao.data.models;

import java.io.Serializable;

/**
 * 各个埋点点的来源
 */

public class SourceEntity implements Serializable {

    public String page; // 页面
    public String model; // 模块名称
    public String type; // 模块类型
    public String other; // 具体数据值

    /**
     * Private so callers must go through Builder; it copies the builder's current values, so later
     * builder calls do not change this object.
     */
    private SourceEntity(Builder builder) {
        page = builder.page;
        model = builder.model;
        type = builder.type;
        other = builder.other;
    }

    public static class Builder {

        private final String page;// 页面
        private String model; // 模块名称
        private String type; // 模块类型
        private String other; // 具体数据值

        /**
         * The page is the one required value; model, type and other stay null unless their setters
         * are called.
         */
        public Builder(String page) {
            this.page = page;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder other(String other) {
            this.other = other;
            return this;
        }

        public SourceEntity build() {
            return new SourceEntity(this);
        }
    }

    public enum Page {
        HOME("home"),
        SEARCH("search"),
        GOODS_DETAIL("goods_detail"),
        TROLLEY("trolley"),
        ORDER_DETAIL("order_detail"),
        WAP("wap"),
        QIYU("qiyu"),
        ;

        private final String name;

        private Page(String name) {
            this.name = name;
        }

        /**
         * Exact, case-sensitive match against the stored string; passing null returns false.
         */
        public boolean equalsName(String otherName) {
            return name.equals(otherName);
        }

        public String getName() {
            return name;
        }
    }

    public enum Type {
        PANORAMA("panorama"),
        GLOBAL_DISCOUNT("global_discount"),
        T0("0"),
        T2("2"),
        EDIT("edit"),
        ITEM("item"),
        UNKNOWN("unknown"),
        ;

        private final String name;

        private Type(String name) {
            this.name = name;
        }

        public boolean equalsName(String otherName) {
            return name.equals(otherName);
        }

        public String getName() {
            return name;
        }
    }

    public enum Model {
        THEME("theme"),
        LIST("list"),
        SAME_BRAND("same_brand"),
        RELATE_BRAND("relate_brand"),
        ;

        private final String name;

        private Model(String name) {
            this.name = name;
        }

        public boolean equalsName(String otherName) {
            return name.equals(otherName);
        }

        public String getName() {
            return name;
        }
    }
}
