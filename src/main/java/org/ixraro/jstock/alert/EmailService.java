package org.ixraro.jstock.alert;

import ie.o_2;

import ge.b_2;

public interface EmailService {
    /**
     * The message is the only argument. The result is typed Void, so no response value is read.
     */
    @o_2("send")
    public b_2<Void> send(@ie.a_2 EmailMessage message);
}
