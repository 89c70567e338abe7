// Stand-in for the ZBar barcode scanner library, whose view loads Android-only native libraries and
// needs a camera. Only the members the app calls, written from its callers.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

/** A plain view: there is no camera, so a code is scanned only when handed to scan(Result). */
public class ZBarScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    /**
     * The only way a code arrives: it reaches the handler while the camera is started, as a scan
     * would. The app never calls this.
     */
    public void scan(Result result) {
        if (cameraStarted && resultHandler != null)
            resultHandler.handleResult(result);
    }
}
