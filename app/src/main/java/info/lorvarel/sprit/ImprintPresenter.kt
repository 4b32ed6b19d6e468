/*
 * Loads the bundled imprint HTML asset into the activity's web view on every START event.
 */
package info.lorvarel.sprit

class ImprintPresenter(view: ImprintActivity) {

    private val activity: ImprintActivity

    init {
        activity = view

        view.startEvents().subscribe {
            activity.webView.loadUrl("file:///android_asset/imprint.html")
        }
    }
}
