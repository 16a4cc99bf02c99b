/*
 * Empty interface; InfoSheetFragment requires its host to implement it and passes it to
 * UnitAdapter.
 */
package org.miravio.measureapp;

public interface SelectionListener {
}
