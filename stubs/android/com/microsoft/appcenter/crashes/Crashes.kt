/* Stand-in for AppCenter's crash reporting service, which AppCenter.start is handed; it sends nothing. */
package com.microsoft.appcenter.crashes

class Crashes
