// Stand-in for YolandaItemTouchHelper, an ItemTouchHelper subclass from an outside swipe-list
// library that no served package has: the support library's ItemTouchHelper that also hands back
// the callback it was built with.
package android.support.v7.widget.helper;

public class YolandaItemTouchHelper extends ItemTouchHelper {

    private final Callback callback;

    public YolandaItemTouchHelper(Callback callback) {
        super(callback);
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }
}
