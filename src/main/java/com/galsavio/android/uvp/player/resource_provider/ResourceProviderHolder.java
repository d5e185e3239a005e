/*
 * Declares an empty final class with no fields or methods.
 */
package com.galsavio.android.uvp.player.resource_provider;

public final class ResourceProviderHolder {
}
