/*
 * Holds one email request that Gson serializes under the names from, to, subject and content, plus
 * a hash. The hash is computed at construction as the MD5 hex of a fixed prefix followed by the
 * four values joined together.
 */
package org.ixraro.jstock.alert;

import com.google.gson.annotations.SerializedName;

import org.ixraro.jstock.gui.GuiUtils;

public final class EmailMessage {
    @SerializedName("from")
    final private String from;
    @SerializedName("to")
    final private String to;
    @SerializedName("subject")
    final private String subject;
    @SerializedName("content")
    final private String content;
    @SerializedName("hash")
    final private String hash;
    public EmailMessage(String from, String to, String subject, String body) {
        this.from = from;
        this.to = to;
        this.subject = subject;
        this.content = body;
        String md5 = from + to + subject + body;
        md5 = "#X(0" + md5;
        this.hash = GuiUtils.md5Hex(md5);
    }
}
