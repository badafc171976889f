package com.sydarel.govnewsrelease;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.NewsServer;

/**
 * Base of the tests that talk to the news server stand-in: it runs with fresh data for each test
 * class, on the port of the server_url setting, before App.onCreate sends its first requests.
 */
public abstract class ServerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Stops any server a previous class left running, so this start gets the port and fresh
        // data.
        NewsServer.stop();
        NewsServer.start(NewsServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        NewsServer.stop();
    }
}
