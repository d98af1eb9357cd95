package com.fm.event;

/**
 * 下一个随机电台
 *
 */
public final class NextRandomRadioEvent {
}
