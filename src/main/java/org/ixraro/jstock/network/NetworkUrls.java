package org.ixraro.jstock.network;

import network.NetworkUtils;

/**
 * URLs of the brokerage servers, each under its own path of the app's one base URL
 * (network.NetworkUtils), so runs and tests reach the stubs/ server on 127.0.0.1.
 */
public final class NetworkUrls {

    public enum NetworkService {
        // The brokerage REST API (userSessions, users, instruments, orders ...).
        DRIVEWEALTH_API_PRODUCTION("/v1/"),
        // The brokerage report server (DriveWealth?ReportName=...).
        DRIVEWEALTH_REPORT_PRODUCTION("/reports/"),
        // The brokerage web site.
        DRIVEWEALTH_BASE_PRODUCTION("/"),
        // The app's own log of trading requests.
        DRIVEWEALTH_LOG_SERVICE("/jstock/trading/");

        public final String path;

        NetworkService(String path) {
            this.path = path;
        }
    }

    private NetworkUrls() {
    }

    public static String getUrl(NetworkService service) {
        return NetworkUtils.getBaseUrl() + service.path;
    }
}
