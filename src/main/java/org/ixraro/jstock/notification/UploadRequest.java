/*
 * Gson request body for the notification upload, holding the token, three code lists and a hash
 * that computeHash must fill before sending.
 */
package org.ixraro.jstock.notification;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.gui.GuiUtils;

public final class UploadRequest {
    public UploadRequest(String token, ArrayList<String> earnings, ArrayList<String> insiderTransactions, ArrayList<String> newies) {
        this.token = token;
        this.earnings = earnings;
        this.insiderTransactions = insiderTransactions;
        this.newies = newies;
    }

    /**
     * The token, then earnings, insider and news codes, are joined in that order and hashed after
     * the salt constant; token "t" with lists ["A"], ["B"] and ["A"] hashes salt + "tABA".
     */
    public final void computeHash() {
        final StringBuilder sb = new StringBuilder(token);

        for (String earning : earnings) {
            sb.append(earning);
        }

        for (String insiderTransaction : insiderTransactions) {
            sb.append(insiderTransaction);
        }

        for (String newy : newies) {
            sb.append(newy);
        }

        // Any change to the order or content of the lists changes the hash, so it must be
        // recomputed after editing them.
        this.hash = GuiUtils.md5Hex("<HASH_SALT>" + sb.toString());
    }

    @SerializedName("token")
    private String token;

    @SerializedName("hash")
    private String hash;

    @SerializedName("earnings")
    private List<String> earnings;

    @SerializedName("insider_transactions")
    private List<String> insiderTransactions;

    @SerializedName("newies")
    private List<String> newies;
}
