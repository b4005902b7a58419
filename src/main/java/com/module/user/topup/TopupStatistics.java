/*
 * Turns a numeric entry-point code and a purchase kind into analytics events for three purchase
 * stages, sending every event through StatisticsReporter with the context from
 * AppHelper.getContext(). Each public method holds two switches on the same codes: one for VIP
 * purchases, which adds the "vip" label, and one for coin purchases, which adds "coins". A code
 * maps to the same pair of labels in all three methods, such as 3 to "message" and "int-video",
 * while the third label names the stage: "topup", "order" or "success". The class keeps no state,
 * so the methods can be called in any order, and each call sends at most one event.
 */
package com.module.user.topup;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.statistics.StatisticsReporter;

/**
 * All members are static and read no fields; the only inputs are the arguments and the context,
 * which is fetched again for each event.
 */
public final class TopupStatistics {
    /**
     * Reports the top-up stage, turning the chosen number into a decimal string for most calls.
     * For example, trackTopup(3, 50, 999, false) sends reportVisit with "message", "int-video",
     * "topup", "coins", "50", while the same call with vip true sends "vip" and "999". A code with
     * no case in the chosen switch, such as 0 or a negative value, sends nothing and raises no
     * error.
     */
    public static void trackTopup(int from, int coin, int amount, boolean vip) {
        // VIP purchases report the amount, coin purchases report the coin count
        if (vip)
            switch (from) {
                // The VIP switch knows twenty codes: 1 to 8, 10 to 18, and 20 to 22. Codes 9 and
                // 19 have no case, so they fall out of the switch with no event.
                case 3:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "int-video", "topup", "vip", String.valueOf(amount));
                    break;
                case 4:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "int-voice", "topup", "vip", String.valueOf(amount));
                    break;
                case 1:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "ini-video", "topup", "vip", String.valueOf(amount));
                    break;
                case 2:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "ini-voice", "topup", "vip", String.valueOf(amount));
                    break;
                case 12:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "rnd-video", "topup", "vip", String.valueOf(amount));
                    break;
                case 13:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "rnd-voice", "topup", "vip", String.valueOf(amount));
                    break;
                case 7:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "chat", "topup", "vip", String.valueOf(amount));
                    break;
                case 5:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "on-video", "topup", "vip", String.valueOf(amount));
                    break;
                case 6:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "on-voice", "topup", "vip", String.valueOf(amount));
                    break;
                case 10:
                    // Codes 10 and 11 share the labels "message" and "auto-voice" and are told
                    // apart only by the extra "first" or "second" argument. They therefore go
                    // through reportVisitFull, which takes one more string than reportVisit, and
                    // the value string comes last.
                    StatisticsReporter.reportVisitFull(AppHelper.getContext(), "message", "auto-voice", "topup", "vip", "first", String.valueOf(amount));
                    break;
                case 11:
                    StatisticsReporter.reportVisitFull(AppHelper.getContext(), "message", "auto-voice", "topup", "vip", "second", String.valueOf(amount));
                    break;
                case 21:
                    // Codes 21, 18, 17, 8, 20 and 22 report under "recommd" rather than "message",
                    // and codes 15 and 16 report under "profile".
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "recommd", "gift", "topup", "vip", String.valueOf(amount));
                    break;
                case 18:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "recommd", "on-sale", "topup", "vip", String.valueOf(amount));
                    break;
                case 17:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "recommd", "rec-video", "topup", "vip", String.valueOf(amount));
                    break;
                case 8:
                    // Code 8 is the only code sent as a timed event, and the amount goes as a
                    // number rather than a string, so an amount of 999 arrives as 999 and not
                    // "999". In trackOrder and trackOrderSuccess the same code passes 0L in that
                    // slot, because those methods receive no amount.
                    StatisticsReporter.reportTimedEvent(AppHelper.getContext(), "recommd", "select", "topup", "vip", amount);
                    break;
                case 20:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "recommd", "auto-video", "topup", "vip", String.valueOf(amount));
                    break;
                case 14:
                    // Codes 14 and 15 both use "prvt-pic" but differ in the first label: "message"
                    // for 14 and "profile" for 15. This keeps the two sources separate in the
                    // reports.
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "prvt-pic", "topup", "vip", String.valueOf(amount));
                    break;
                case 15:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "profile", "prvt-pic", "topup", "vip", String.valueOf(amount));
                    break;
                case 16:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "profile", "prvt-vid", "topup", "vip", String.valueOf(amount));
                    break;
                case 22:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "recommd", "vippro-h5", "topup", "vip", String.valueOf(amount));
                    break;
            }
        else
            switch (from) {
                // The coin switch knows thirteen codes: 1 to 7, 10 to 13, 18 and 21. It has no
                // case for 8, 14 to 17, 20 or 22, so trackTopup(8, 50, 999, false) sends nothing,
                // while the same call with vip true sends a timed event. Every coin case sends the
                // coin count.
                case 3:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "int-video", "topup", "coins", String.valueOf(coin));
                    break;
                case 4:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "int-voice", "topup", "coins", String.valueOf(coin));
                    break;
                case 1:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "ini-video", "topup", "coins", String.valueOf(coin));
                    break;
                case 2:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "ini-voice", "topup", "coins", String.valueOf(coin));
                    break;
                case 12:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "rnd-video", "topup", "coins", String.valueOf(coin));
                    break;
                case 13:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "rnd-voice", "topup", "coins", String.valueOf(coin));
                    break;
                case 7:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "chat", "topup", "coins", String.valueOf(coin));
                    break;
                case 5:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "on-video", "topup", "coins", String.valueOf(coin));
                    break;
                case 6:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "on-voice", "topup", "coins", String.valueOf(coin));
                    break;
                case 10:
                    StatisticsReporter.reportVisitFull(AppHelper.getContext(), "message", "auto-voice", "topup", "coins", "first", String.valueOf(coin));
                    break;
                case 11:
                    StatisticsReporter.reportVisitFull(AppHelper.getContext(), "message", "auto-voice", "topup", "coins", "second", String.valueOf(coin));
                    break;
                // Codes 21 and 18 are the only coin codes under "recommd"; every other coin code
                // reports under "message".
                case 21:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "recommd", "gift", "topup", "coins", String.valueOf(coin));
                    break;
                case 18:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "recommd", "on-sale", "topup", "coins", String.valueOf(coin));
                    break;
            }
    }

    /**
     * Reports the order stage. It takes no amount or coin count, so most cases go to
     * reportNotifyWithSite with only the four labels; for example, trackOrder(7, true) sends
     * "message", "chat", "order", "vip". The VIP and coin switches cover the same codes as in
     * trackTopup, and any other code sends nothing.
     */
    public static void trackOrder(int from, boolean vip) {
        // Each branch is a single switch statement with no braces, so a statement added beside
        // either switch needs braces to stay inside its branch.
        if (vip)
            switch (from) {
                case 3:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "int-video", "order", "vip");
                    break;
                case 4:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "int-voice", "order", "vip");
                    break;
                case 1:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "ini-video", "order", "vip");
                    break;
                case 2:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "ini-voice", "order", "vip");
                    break;
                case 8:
                    // Code 8 still goes through reportTimedEvent, the one call with a numeric
                    // argument, and 0L fills that slot because this stage has no amount to pass.
                    StatisticsReporter.reportTimedEvent(AppHelper.getContext(), "recommd", "select", "order", "vip", 0L);
                    break;
                case 12:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "rnd-video", "order", "vip");
                    break;
                case 13:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "rnd-voice", "order", "vip");
                    break;
                case 7:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "chat", "order", "vip");
                    break;
                case 5:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "on-video", "order", "vip");
                    break;
                case 6:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "on-voice", "order", "vip");
                    break;
                case 10:
                    // Codes 10 and 11 use reportVisit here, with "first" or "second" in the last
                    // slot, where trackTopup put the value string.
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "auto-voice", "order", "vip", "first");
                    break;
                case 11:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "auto-voice", "order", "vip", "second");
                    break;
                case 21:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "gift", "order", "vip");
                    break;
                case 18:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "on-sale", "order", "vip");
                    break;
                case 17:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "rec-video", "order", "vip");
                    break;
                case 20:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "auto-video", "order", "vip");
                    break;
                case 14:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "prvt-pic", "order", "vip");
                    break;
                case 15:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "profile", "prvt-pic", "order", "vip");
                    break;
                case 16:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "profile", "prvt-vid", "order", "vip");
                    break;
                case 22:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "vippro-h5", "order", "vip");
                    break;
            }
        else
            switch (from) {
                // Coin orders use the same labels as coin top-ups, with "order" as the stage, so
                // the top-up and order events for one code share their first two labels.
                case 3:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "int-video", "order", "coins");
                    break;
                case 4:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "int-voice", "order", "coins");
                    break;
                case 1:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "ini-video", "order", "coins");
                    break;
                case 2:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "ini-voice", "order", "coins");
                    break;
                case 12:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "rnd-video", "order", "coins");
                    break;
                case 13:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "rnd-voice", "order", "coins");
                    break;
                case 7:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "chat", "order", "coins");
                    break;
                case 5:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "on-video", "order", "coins");
                    break;
                case 6:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "on-voice", "order", "coins");
                    break;
                case 10:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "auto-voice", "order", "coins", "first");
                    break;
                case 11:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "auto-voice", "order", "coins", "second");
                    break;
                case 21:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "gift", "order", "coins");
                    break;
                case 18:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "on-sale", "order", "coins");
                    break;
            }
    }

    /**
     * Reports the success stage with the same code table and the same call shapes as trackOrder,
     * differing only in the stage label "success". For example, trackOrderSuccess(15, true) sends
     * reportNotifyWithSite with "profile", "prvt-pic", "success", "vip", while
     * trackOrderSuccess(15, false) sends nothing.
     */
    public static void trackOrderSuccess(int from, boolean vip) {
        if (vip)
            switch (from) {
                case 3:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "int-video", "success", "vip");
                    break;
                case 4:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "int-voice", "success", "vip");
                    break;
                case 1:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "ini-video", "success", "vip");
                    break;
                case 2:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "ini-voice", "success", "vip");
                    break;
                case 8:
                    // As in trackOrder, 0L fills the numeric slot of the timed event for code 8.
                    StatisticsReporter.reportTimedEvent(AppHelper.getContext(), "recommd", "select", "success", "vip", 0L);
                    break;
                case 12:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "rnd-video", "success", "vip");
                    break;
                case 13:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "rnd-voice", "success", "vip");
                    break;
                case 7:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "chat", "success", "vip");
                    break;
                case 5:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "on-video", "success", "vip");
                    break;
                case 6:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "on-voice", "success", "vip");
                    break;
                case 10:
                    // "first" and "second" are the only labels that keep codes 10 and 11 apart,
                    // since both share "message" and "auto-voice".
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "auto-voice", "success", "vip", "first");
                    break;
                case 11:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "auto-voice", "success", "vip", "second");
                    break;
                case 21:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "gift", "success", "vip");
                    break;
                case 18:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "on-sale", "success", "vip");
                    break;
                case 17:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "rec-video", "success", "vip");
                    break;
                case 20:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "auto-video", "success", "vip");
                    break;
                case 14:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "prvt-pic", "success", "vip");
                    break;
                case 15:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "profile", "prvt-pic", "success", "vip");
                    break;
                case 16:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "profile", "prvt-vid", "success", "vip");
                    break;
                case 22:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "vippro-h5", "success", "vip");
                    break;
            }
        else
            switch (from) {
                // This coin switch lists 10 and 11 before 12 and 13, unlike the other coin
                // switches. Case order in a switch has no effect, so the same thirteen codes map
                // to the same labels as before.
                case 3:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "int-video", "success", "coins");
                    break;
                case 4:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "int-voice", "success", "coins");
                    break;
                case 1:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "ini-video", "success", "coins");
                    break;
                case 2:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "ini-voice", "success", "coins");
                    break;
                case 10:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "auto-voice", "success", "coins", "first");
                    break;
                case 11:
                    StatisticsReporter.reportVisit(AppHelper.getContext(), "message", "auto-voice", "success", "coins", "second");
                    break;
                case 12:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "rnd-video", "success", "coins");
                    break;
                case 13:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "rnd-voice", "success", "coins");
                    break;
                case 7:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "chat", "success", "coins");
                    break;
                case 5:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "on-video", "success", "coins");
                    break;
                case 6:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "message", "on-voice", "success", "coins");
                    break;
                case 21:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "gift", "success", "coins");
                    break;
                case 18:
                    StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "on-sale", "success", "coins");
                    break;
            }
    }
}
