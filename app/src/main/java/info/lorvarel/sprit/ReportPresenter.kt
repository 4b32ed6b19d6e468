/*
 * Fills in a Report for one station from the report screen and sends it. On each start it links
 * the close switch to report.closed and stores the device's Android ID in the report's client
 * data. send then posts the report, and on success it shows a toast and closes the activity.
 */
package info.lorvarel.sprit

import android.provider.Settings

import com.jakewharton.rxbinding2.widget.RxCompoundButton

import de.lorvarel.sprit.R

import info.lorvarel.sprit.model.PetrolStation
import info.lorvarel.sprit.model.Report

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import app.network.PetrolStationService

class ReportPresenter(private val view : ReportActivity, val station : PetrolStation, val report : Report){

    init {

        // Runs on every start event, after the layout exists, so the switch listener and device ID
        // may be set more than once.
        view.startEvents()
                .subscribe {
                    val closeCondition =
                            RxCompoundButton.checkedChanges(view.reportSwitch)

                    closeCondition
                            .subscribe {
                                // A switch state equal to the station's current closed flag
                                // reports the opposite, so an open station with the switch off
                                // gives closed = true. Any other state sets closed to null.
                                report.closed =
                                        if(it == station.closed)
                                            !it
                                        else
                                            null
                            }
                    report
                            .client
                            .uuidDevice = Settings.Secure.getString(view.contentResolver, Settings.Secure.ANDROID_ID)
                }
    }

    private fun onReportSent() {
        view.showToast(R.string.report_sent)
        view.finish()
    }

    fun send(): Disposable {
        return PetrolStationService.sendReport(report)
                .compose(view.bindToLifecycle<Any>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onReportSent() }
    }
}
