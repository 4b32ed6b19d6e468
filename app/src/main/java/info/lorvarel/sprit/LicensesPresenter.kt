package info.lorvarel.sprit

class LicensesPresenter(private val view: LicensesActivity){


    init {

        view.startEvents().subscribe {
            // Loads the bundled licenses page on each start event, after the layout exists.
            view.webView.loadUrl("file:///android_asset/licenses.html")
        }
    }

}
