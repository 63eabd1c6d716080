// Stand-in for the rate-dialog library RateThisApp (com.kobakei.ratethisapp, not served here). showRateDialog shows
// an AlertDialog with the configured title and message and three buttons that reach the callback; the other calls
// only keep the config and the callback.

package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;

public class RateThisApp {
    private static Config config;
    private static Callback callback;

    public static void onCreate(Context context) {
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    public static void showRateDialog(Context context, int themeId) {
        new AlertDialog.Builder(context, themeId)
                .setTitle(config.titleId)
                .setMessage(config.messageId)
                .setPositiveButton("Rate now", (dialog, which) -> callback.onYesClicked())
                .setNeutralButton("Later", (dialog, which) -> callback.onCancelClicked())
                .setNegativeButton("No, thanks", (dialog, which) -> callback.onNoClicked())
                .show();
    }

    public static class Config {
        private int titleId;
        private int messageId;

        public void setTitle(int stringId) {
            titleId = stringId;
        }

        public void setMessage(int stringId) {
            messageId = stringId;
        }
    }

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }
}
