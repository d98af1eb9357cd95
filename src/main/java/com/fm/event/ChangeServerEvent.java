package com.fm.event;

/**
 * 切换服务器
 *
 */
public final class ChangeServerEvent {
}
