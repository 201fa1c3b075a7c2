// Stands in for CropImageView of com.theartofdev.edmodo:android-image-cropper 2.8.0, which the
// registry does not serve: only the option enums the app passes to CropImage.activity(...).
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    /**
     * Unlike the library's view, this class cannot be instantiated.
     */
    private CropImageView() {
    }
}
