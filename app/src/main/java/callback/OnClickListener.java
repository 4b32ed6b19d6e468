package callback;

/**
 * Click callback of the bindings: hands each click to its listener with the source id it was
 * created with.
 */
public final class OnClickListener implements android.view.View.OnClickListener {

    private final Listener mListener;
    private final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        // The source id lets a single Listener tell apart the views it is attached to.
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
