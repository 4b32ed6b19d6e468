/*
 * Stand-in for AppCenter (analytics and crash reporting, a remote service): start sends nothing
 * anywhere.
 */
package com.microsoft.appcenter

import android.app.Application

object AppCenter {
    @JvmStatic
    fun start(application: Application, appSecret: String, vararg services: Class<*>) {
    }
}
