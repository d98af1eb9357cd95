package com.fm.net;

import com.daltedex.business.base.BBaseDaemonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.DirectoryServer;

/** Runs each test against a fresh directory server stand-in that the app's requesters reach through "radio.server". */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseDaemonApplication.class)
public abstract class NetTestBase {
    protected DirectoryServer server;

    @Before
    public void startServer() throws Exception {
        server = new DirectoryServer().start(0);
        System.setProperty("radio.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("radio.server");
    }
}
