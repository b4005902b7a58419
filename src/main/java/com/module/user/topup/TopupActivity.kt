/*
 * Hosts a single top-up fragment, either VIP or coins, and records which entry point opened it.
 * onCreate reads formType and hostId from the intent and packs them into the fragment's arguments.
 * It then picks the fragment class from the isVipTopup extra and the ConfigManager UI flags, and
 * hands it the one shared GooglePayTopUp delegate. After committing the fragment it sends a
 * statistics event chosen by formType and a sync event for the page entered. onDestroy clears the
 * delegate's root view.
 */
package com.module.user.topup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.sollelix.android.common.delegate.BaseActivity
import com.sollelix.android.global.ConfigManager
import com.sollelix.android.global.sync.SyncManager
import com.sollelix.android.statistics.StatisticsReporter
import com.module.user.UserResources
import com.module.user.topup.googlepay.GooglePayTopUp
import com.module.user.topup_v2.TopUpVipFragmentV2
import com.module.user.topup_v2.TopupCoinFragmentV2

class TopupActivity : BaseActivity() {
    /**
     * Read from the "hostId" extra, defaulting to 0, and passed to the fragment as a string.
     */
    private var hostId = 0
    /**
     * Identifies the entry point for statistics; 0 means none, and then no statistics event is
     * sent, though the sync event still is.
     */
    private var formType = 0
    /**
     * The first access happens while the fragment is being chosen in onCreate, after
     * setContentView, so getBottomView already sees the inflated content view.
     */
    private val googlePayDelegateLazy: Lazy<GooglePayTopUp> = lazy {
        val presenter = GooglePayTopUp(this@TopupActivity)
        presenter.setRootView(getBottomView(this@TopupActivity))
        presenter
    }

    /**
     * Every access returns the same lazily created instance, so the fragment and onDestroy share
     * one delegate.
     */
    private val googlePayDelegate: GooglePayTopUp
        get() = googlePayDelegateLazy.value


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the fragment is built, because it inflates the fragment container and
        // the view the delegate uses as its root.
        setContentView(UserResources.LayoutIds.activityTopup)

        this.formType = this.intent.getIntExtra("formType", 0)
        this.hostId = this.intent.getIntExtra("hostId", 0)

        val fragment = let {
            val bundle = Bundle()
            // hostId is stored as a String while formType is stored as an Int, so the fragments
            // must read each with the matching getter.
            bundle.putString("hostId", this.hostId.toString())
            bundle.putInt("formType", this.formType)

            // Defaults to false, so an intent without this extra opens the coin page.
            val isVipTopup = this.intent.getBooleanExtra("isVipTopup", false);
            if (isVipTopup) {
                val fragment = let {
                    // Any nonzero vipChargeUi selects the V2 VIP fragment, whereas the coin side
                    // below needs coinChargeUi to be exactly 1; for example, a coinChargeUi of 2
                    // still yields the older TopupCoinFragment.
                    if (ConfigManager.getInstance().vipChargeUi != 0) {
                        TopUpVipFragmentV2().also {
                            it.setGooglePayHelper(googlePayDelegate)
                        }
                    } else {
                        TopupVipFragment().also {
                            // The older VIP fragment takes the delegate through setPayHelper,
                            // while the other three use setGooglePayHelper.
                            it.setPayHelper(googlePayDelegate)
                        }
                    }
                }
                // Arguments are set before the transaction, so the fragment can read them once
                // attached.
                fragment.arguments = bundle
                fragment
            } else {
                val fragment = let {
                    if (ConfigManager.getInstance().coinChargeUi == 1) {
                        TopupCoinFragmentV2().also {
                            it.setGooglePayHelper(googlePayDelegate)
                        }
                    } else {
                        TopupCoinFragment().also {
                            it.setGooglePayHelper(googlePayDelegate)
                        }
                    }
                }
                fragment.arguments = bundle
                fragment
            }

        }

        // The fragment is added, not replaced, into the container, and commit schedules the
        // transaction rather than running it at once.
        supportFragmentManager
            .beginTransaction()
            .add(UserResources.ViewIds.topupFragmentContainer, fragment)
            .commit()


        val intent = this.intent
        // Re-reads the same extra as isVipTopup, so statistics always follow the fragment type
        // that was chosen.
        if (intent.getBooleanExtra("isVipTopup", false)) {
            if (this.formType != 0) {
                // Maps each formType to a source page and site for VIP reports; for example,
                // formType 3 reports "message" with "int-video". Values such as 9, 18, 19 or
                // anything above 22 send no report.
                if (this.formType == 3) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "int-video",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 4) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "int-voice",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 5) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "on-video",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 6) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "on-voice",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 1) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "ini-video",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 2) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "ini-voice",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 8) {
                    // formType 8 is the only VIP case sent as a timed event, with a duration of 0.
                    StatisticsReporter.reportTimedEvent(this, "recommd", "select", "charge", "vip", 0L)
                } else if (this.formType == 10) {
                    // formTypes 10 and 11 use reportVisit, and they differ only in the last
                    // argument, "first" versus "seocnd".
                    StatisticsReporter.reportVisit(
                        this,
                        "message",
                        "auto-voice",
                        "charge",
                        "vip",
                        "first"
                    )
                } else if (this.formType == 11) {
                    StatisticsReporter.reportVisit(
                        this,
                        "message",
                        "auto-voice",
                        "charge",
                        "vip",
                        "seocnd"
                    )
                } else if (this.formType == 7) {
                    StatisticsReporter.reportNotifyWithSite(this, "message", "chat", "charge", "vip")
                } else if (this.formType == 12) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "rnd-video",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 13) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "rnd-voice",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 14) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "prvt-pic",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 15) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "profile",
                        "prvt-pic",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 16) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "profile",
                        "prvt-vid",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 17) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "recommd",
                        "rec-video",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 20) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "recommd",
                        "auto-video",
                        "charge",
                        "vip"
                    )
                } else if (this.formType == 21) {
                    StatisticsReporter.reportNotifyWithSite(this, "recommd", "gift", "charge", "vip")
                } else if (this.formType == 22) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "recommd",
                        "vippro-h5",
                        "charge",
                        "vip"
                    )
                }
            }
            // Sent on every VIP entry, whether or not a statistics event was sent.
            SyncManager.getInstance().sync("enter_vip_purchase_page")
        } else {
            // Becomes true only when formType is one of 1 to 6, and only then is the extra dialog
            // detail event sent.
            var z: Boolean
            if (this.formType != 0) {
                z = true
                if (this.formType == 3) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "int-video",
                        "charge",
                        "coins"
                    )
                } else if (this.formType == 4) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "int-voice",
                        "charge",
                        "coins"
                    )
                } else if (this.formType == 5) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "on-video",
                        "charge",
                        "coins"
                    )
                } else if (this.formType == 6) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "on-voice",
                        "charge",
                        "coins"
                    )
                } else if (this.formType == 1) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "ini-video",
                        "charge",
                        "coins"
                    )
                } else if (this.formType == 2) {
                    StatisticsReporter.reportNotifyWithSite(
                        this,
                        "message",
                        "ini-voice",
                        "charge",
                        "coins"
                    )
                } else {
                    // formTypes 7, 12, 13 and 21 send their own report but clear z, so they skip
                    // the dialog detail. Any other value here, such as 8, sends nothing.
                    if (this.formType == 7) {
                        StatisticsReporter.reportNotifyWithSite(
                            this,
                            "message",
                            "chat",
                            "charge",
                            "coins"
                        )
                    } else if (this.formType == 12) {
                        StatisticsReporter.reportNotifyWithSite(
                            this,
                            "message",
                            "rnd-video",
                            "charge",
                            "coins"
                        )
                    } else if (this.formType == 13) {
                        StatisticsReporter.reportNotifyWithSite(
                            this,
                            "message",
                            "rnd-voice",
                            "charge",
                            "coins"
                        )
                    } else if (this.formType == 21) {
                        StatisticsReporter.reportNotifyWithSite(
                            this,
                            "recommd",
                            "gift",
                            "charge",
                            "coins"
                        )
                    }
                    z = false
                }
                if (z) {
                    // For example, formType 3 on the coin side sends both the "int-video" coins
                    // report and this detail event, while formType 7 sends only the "chat" report.
                    StatisticsReporter.reportNotifyDetailed(this, "me", "charge", "dialog")
                }
            }
            // Sent on every coin entry, including when formType is 0.
            SyncManager.getInstance().sync("enter_coin_purchase_page")
        }
    }

    override fun onDestroy() {
        // Drops the delegate's hold on this activity's content view before the activity is torn
        // down; the delegate always exists by now, because every branch of onCreate reads it.
        googlePayDelegate.clearRootView()

        super.onDestroy()
    }

    companion object {
        /**
         * Returns the activity's contentView, which the delegate uses as its root view.
         */
        private fun getBottomView(activity: TopupActivity): View? {
            return activity.contentView
        }

        /**
         * Callable as a static method from Java. It always sets isVipTopup to true, so intents
         * built here open only the VIP page, and hostId stays at its default of 0.
         */
        @JvmStatic
        fun createIntent(ctx: Context, formType: Int): Intent {
            val intent = Intent(ctx, TopupActivity::class.java)
            intent.putExtra("formType", formType)
            intent.putExtra("isVipTopup", true)
            return intent
        }
    }
}
