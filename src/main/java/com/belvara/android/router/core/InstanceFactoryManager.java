/*
 * Singleton enum with no members, whose only constant RouterCore.init stores.
 */
package com.belvara.android.router.core;

enum InstanceFactoryManager {

    INSTANCE
}
