// Stand-in for the ZBar barcode scanner library, whose view loads Android-only native libraries and
// needs a camera. Only the members the app calls, written from its callers.
package me.dm7.barcodescanner.zbar;

public class BarcodeFormat {
    private final String name;

    public BarcodeFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
