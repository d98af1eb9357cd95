/*
 * Callback contract for a ChangeMccEvent, which the annotation declares never null.
 */
package com.fm.event;

public interface ChangeMccListener {

    void onChangeMcc(@org.jetbrains.annotations.NotNull ChangeMccEvent event);
}
