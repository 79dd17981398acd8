/*
 * Marker type for the page loader role, which MainActivity hands out through getPageLoader.
 */
package com.bravano.vvportal.listener;

public interface PageLoaderListener {
}
