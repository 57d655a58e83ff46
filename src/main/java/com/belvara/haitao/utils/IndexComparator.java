/*
 * Orders brands for an alphabetical index: first by brandGroup, then by brandPinyin within the
 * same group, with the "#" group placed after every other group. For example, brands in groups
 * "B", "#" and "A" sort as A, B, #, and two "#" brands are compared by pinyin. brandGroup must be
 * non-null for brands outside the "#" group, and brandPinyin must be non-null whenever two brands
 * share a group.
 */
package com.belvara.haitao.utils;

import com.belvara.haitao.brand.Brand;

import java.util.Comparator;

public class IndexComparator implements Comparator<Brand> {
    @Override
    public int compare(Brand brand, Brand another) {
        String group = brand.brandGroup;
        String secondGroup = another.brandGroup;

        if ("#".equals(group) && "#".equals(secondGroup)) {
            return brand.brandPinyin.compareTo(another.brandPinyin);
        }

        if ("#".equals(group)) {
            return 1;
        } else if ("#".equals(secondGroup)) {
            return -1;
        } else {
            if (group.compareTo(secondGroup) == 0) {
                return brand.brandPinyin.compareTo(another.brandPinyin);
            } else {
                return group.compareTo(secondGroup);
            }
        }
    }
}
