/*
 * Marker type for the page store role, which MainActivity hands out through getPageStore.
 */
package com.bravano.vvportal.listener;

public interface PageStoreListener {
}
