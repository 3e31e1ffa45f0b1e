/* Stand-in for the TakePhoto library (not served by any registry): crop settings as the app sets them. */
package com.jph.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {
    public static class Builder {
        private final CropOptions options = new CropOptions();

        /** The library's own crop screen is not part of this stand-in: the system crop app is used either way. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
