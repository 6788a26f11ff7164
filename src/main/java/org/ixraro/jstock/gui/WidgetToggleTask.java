package org.ixraro.jstock.gui;

import org.ixraro.jstock.alert.MarketHours;

/**
 * Sends one feedback message through the app's email service. The reply address, when given, is
 * the sender, so a reply reaches the user; without one the feedback goes out unanswerable.
 */
public final class WidgetToggleTask implements Runnable {

    /**
     * Where feedback is delivered.
     */
    public static final String FEEDBACK_EMAIL = "feedback@mail.example";
    public static final String NO_REPLY_EMAIL = "noreply@mail.example";

    public final String replyEmail;
    public final String message;

    public WidgetToggleTask(String replyEmail, String message) {
        this.replyEmail = replyEmail;
        this.message = message;
    }

    @Override
    public void run() {
        final String from = GuiUtils.isBlank(replyEmail) ? NO_REPLY_EMAIL : replyEmail;
        MarketHours.sendEmail(from, FEEDBACK_EMAIL, "Feedback", message);
    }
}
