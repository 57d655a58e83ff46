/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvara.haitao.module.groupsearch;

public class GroupSearchPlaceholder {
}
