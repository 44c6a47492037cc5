/*
 * Builds analytics events from flags in Constants, DeviceState and the application, and sends them
 * through BDReportHelper. reportParams is shared state: putReportParam can set any key, and
 * reportAliveEvent overwrites p1 to p3 and reads p1 to p5 by position. p4 and p5 start at "0". The
 * two lazy flags are computed once, on first access, by counting dots in fixed strings.
 */
package utils

import android.content.Context
import app.MyApplication
import com.magic.others.BatteryUtils
import com.zm.base.BaseApplication
import com.zm.base.Kue
import com.zm.datareport.BDReportHelper
import configs.Constants
import configs.userConfigs
import kit.core.common.app.DeviceState
import runtime.device.model.DeviceInfo

object ReportUtils {

    /**
     * Keys p1 to p5 map to list positions 0 to 4 in reportAliveEvent. Other keys set through
     * putReportParam are not read there.
     */
    private var reportParams = mutableMapOf("p4" to "0", "p5" to "0")

    val adIsDyncSdk: Boolean by lazy {
        try {
            // The string contains three dots, so this evaluates to false.
            hasExactlyTwoDots("9.0.0.900")
        } catch (e: Exception) {
            false
        }
    }

    val syhIsDyncSdk: Boolean by lazy {
        try {
            // The string contains exactly two dots, so this evaluates to true.
            hasExactlyTwoDots("3.8.7")
        } catch (e: Exception) {
            false
        }
    }
    /**
     * Counts only '.' characters. For example, "1.2" gives false and "a.b.c" gives true.
     */
    private fun hasExactlyTwoDots(sdkname: String): Boolean {
        var count = 0
        for (char in sdkname) {
            if (char == '.') {
                count++
            }
        }
        return count == 2
    }

    // Daily alive event; with args, also the battery optimization state
    fun reportAliveEvent(vararg args: String) {
        val reportLists: MutableList<String> = mutableListOf()
        reportParams["p1"] = if (Constants.isAgreementRequired()) "2" else "1"
        reportParams["p2"] = "0"
        reportParams["p3"] = "1"
        // A key missing from the map becomes an empty string, so the list always holds five
        // entries in order.
        for (index in 0..4) {
            reportParams["p${index + 1}"]?.let {
                reportLists.add(index, it)
            } ?: reportLists.add(index, "")
        }

        if (args.isEmpty()) {
            BDReportHelper.reportDayAlive("o", reportLists)
        } else {
            // With args, p2 is dropped and four entries are appended. The list becomes p1, p3, p4,
            // p5, three empty strings, then the battery flag.
            reportLists.removeAt(1)
            reportLists.add("")

            reportLists.add("")
            reportLists.add("")

            reportLists.add(
                BatteryUtils.isIgnoringBatteryOptimizations(BaseApplication.getContext()).toString()
            )

            // The event type here is "a" rather than "o", and args come before the parameter list.
            BDReportHelper.reportDayAlive("a", args.toList() + reportLists)
        }
    }

    fun reportUiEvent(isRefreshPage: Boolean = false) {
        val p1 = if (Constants.isAgreementRequired()) "2" else "1"
        val p2 = if (DeviceState.isInitialized()) "0" else "1"
        val p3 = if (MyApplication.isFirstLaunch()) "1" else "0"
        val p4 = if (DeviceState.isUidMatched()) "1" else "0"
        val p5 = if (DeviceState.hasLocalUid()) "1" else "0"
        val p6 = if (DeviceState.isUidConsistent()) "1" else "0"
        // p7 is "0" only when ads are enabled and not shielded.
        val p7 = if (DeviceState.isAdEnabled() && !DeviceState.isAdShielded()) "0" else "1"

        if (!isRefreshPage) {
            // p5 is passed before p4, so the hasLocalUid flag comes before the isUidMatched flag
            // in the event.
            BDReportHelper.reportOneEvent(
                "on",
                "ui_r",
                p1,
                DeviceState.getStatus().toString(),
                p2,
                p3,
                p5,
                p4,
                p6,
                p7
            )
        } else {
            // The refresh variant uses the event name ui_re and sends an empty string in place of
            // p1.
            BDReportHelper.reportOneEvent(
                "on",
                "ui_re",
                "",
                DeviceState.getStatus().toString(),
                p2,
                p3,
                p5,
                p4,
                p6,
                p7
            )
        }
    }

    fun reportNewUser(context: Context) {
        val isNu = Constants.isNewUserReported()
        val appKey = Constants.getAppKey()
        // The report is skipped when it has already been recorded or when the app key is empty.
        if (!isNu && appKey.isNotEmpty()) {
            val createTime = DeviceInfo.getCreateTime(context)
            if (!createTime.isNullOrEmpty()) {
                // The flag is set before sending, so later calls return early. The create time is
                // read a second time for the event itself.
                Constants.setNewUserReported(true)
                BDReportHelper.reportOneEvent("nu", "nud", DeviceInfo.getCreateTime(context), "0")
            }
        }
    }

    fun putReportParam(key: String, value: String) {
        reportParams[key] = value
    }

    fun reportSubEvent(subEn: String, vararg args: String) {
        val reportLists = mutableListOf<String>()
        // p1 is "0" when no agreement is required. Otherwise it is "1" if the agreement screen was
        // recorded as shown and "2" if it was not, which differs from the encoding in
        // reportUiEvent.
        val p1 = if (Constants.isAgreementRequired()) {
            if (userConfigs(Kue.getInstance()).getBoolean("isShowedUserAgreement", false)) "1" else "2"
        } else {
            "0"
        }
        reportLists.add(p1)
        // args follow p1 in their given order.
        reportLists.addAll(args.toList())
    }

}
