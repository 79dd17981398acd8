/*
 * Empty event passed to openPage; it carries no data.
 */
package com.bravano.vvportal.listener;

public class OpenPageEvent {
}
