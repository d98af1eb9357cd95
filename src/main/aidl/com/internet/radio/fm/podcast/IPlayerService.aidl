package com.internet.radio.fm.podcast;

interface IPlayerService {
    void showLockscreen(boolean show);
}
