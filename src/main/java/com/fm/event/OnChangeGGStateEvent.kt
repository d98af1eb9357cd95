/*
 * Event carrying one flag, showGG, which is false when omitted.
 */
package com.fm.event

class OnChangeGGStateEvent constructor(val showGG:Boolean = false)
