package com.fm.event

/** Asks the host activity to paint the status bar; -1 is posted when a page gives its colour back. */
class ChangeStatusBarColorEvent(val color: Int)
