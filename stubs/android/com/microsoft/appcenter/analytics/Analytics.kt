/* Stand-in for AppCenter's analytics service, which AppCenter.start is handed; it sends nothing. */
package com.microsoft.appcenter.analytics

class Analytics
