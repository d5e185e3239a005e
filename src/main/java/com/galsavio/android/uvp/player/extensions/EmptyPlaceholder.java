/*
 * An empty final class with no members, fields or behavior.
 */
package com.galsavio.android.uvp.player.extensions;

public final class EmptyPlaceholder {
}
