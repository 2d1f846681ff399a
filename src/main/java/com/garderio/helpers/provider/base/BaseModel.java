/*
 * Marker interface with no members; ProfileModel extends it.
 */
package com.garderio.helpers.provider.base;

public interface BaseModel {
}
