/*
 * Keeps one Estimote BeaconManager so that nearable discovery can be started and stopped from
 * anywhere in the app. initialize must run first. It builds the manager only when the app
 * configuration enables Estimote; otherwise every later call does nothing. startRanging registers
 * the listener and connects. Once the service reports ready, discovery starts and its scan ID is
 * kept so that stopRanging can end that scan.
 */
package com.cylelix.lom.utils.nearables

import android.content.Context

import com.estimote.sdk.BeaconManager
import com.estimote.sdk.EstimoteSDK
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.utils.configuration.AppConfig

object NearablesManager : BeaconManager.ServiceReadyCallback {

    private val TAG = "NearablesManager"

    private var beaconManager: BeaconManager? = null
    private var scanID: String? = null

    @JvmStatic
    fun initialize(context: Context) {
        if (AppConfig.sharedInstance().estimoteEnabled()) {
            beaconManager = BeaconManager(context.applicationContext)
            val appID = AppConfig.sharedInstance().estimoteAppID()
            val appToken = AppConfig.sharedInstance().estimoteAppToken()
            EstimoteSDK.initialize(context.applicationContext, appID, appToken)
            LogUtils.d(TAG, "Estimote configured properly")

        } else {
            LogUtils.e(TAG, "Estimote not configured properly")
        }
    }

    @JvmStatic
    fun startRanging(nearableListener: BeaconManager.NearableListener?) {
        beaconManager?.let {
            LogUtils.d(TAG, "Start ranging nearables")
            it.setNearableListener(nearableListener)
            it.connect(this)
        }
    }

    @JvmStatic
    fun stopRanging() {
        beaconManager?.let {
            scanID?.let { scanID ->
                it.stopNearableDiscovery(scanID)
            }
            // Cleared even when no scan ID was ever set, so calling stopRanging twice is harmless.
            scanID = null
            LogUtils.d(TAG, "Stopped ranging nearables")
        }
    }

    override fun onServiceReady() {
        // The returned ID is the only handle stopRanging has for ending this discovery.
        scanID = beaconManager?.startNearableDiscovery()
    }
}
