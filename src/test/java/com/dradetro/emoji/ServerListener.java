package com.dradetro.emoji;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the picture server stand-in before any test loads the app, which reads its addresses
 * once.
 */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        TestSupport.startServer();
    }
}
