/*
 * Marker event with no fields or methods; listeners act on its type alone.
 */
package com.fm.event;

public final class ChangeMccEvent {
}
