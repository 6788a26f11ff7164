/*
 * Checks that MarketHours.sendEmail delivers to the email service of a StubServer. setUp points
 * NetworkUtils at a fresh server, and the test sends one message. outbox then fetches what the
 * server has recorded for the email kind, and the test polls it until the recipient appears or the
 * deadline passes.
 */
package org.ixraro.jstock.alert;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jstock.server.StubServer;
import network.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The email alert reaches the email service of the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailAlertTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        NetworkUtils.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String outbox() throws Exception {
        // The stub's received endpoint returns what it was sent for the given kind, read here as
        // UTF-8 text.
        try (InputStream in = new URL(server.baseUrl() + "/jstock/received?kind=email").openStream()) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void sendEmailPostsTheMessage() throws Exception {
        MarketHours.sendEmail("alerts@mail.example", "user@mail.example", "AAPL rises above 200.00", "AAPL is 201.50");

        // The send is not awaited by the app; the outbox is read until it arrives.
        final long deadline = System.nanoTime() + 10_000_000_000L;
        String outbox = outbox();
        // 10_000_000_000 ns is ten seconds; each pass fetches the outbox again until the recipient
        // shows up or that time runs out.
        while (!outbox.contains("user@mail.example") && System.nanoTime() < deadline) {
            Thread.onSpinWait();
            outbox = outbox();
        }
        // The outbox text is the failure message, so a miss shows what did arrive.
        assertTrue(outbox, outbox.contains("user@mail.example"));
        assertTrue(outbox, outbox.contains("AAPL rises above 200.00"));
    }
}
