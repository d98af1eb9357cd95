package com.fm.event

/**
 * Asks the main activity to colour the status bar; -1 puts back the default colour.
 */
class ChangeStatusBarColorEvent(val color: Int)
