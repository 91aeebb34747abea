// Stand-in for the VK Android SDK as ShareActivity uses it (initialize/authorize with VKSdkListener,
// VKUIHelper, VKApi requests): that SDK version is not served by any reachable repository and VK cannot be
// reached from here, so this small version encodes the image to upload as JPEG.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class VKUploadImage {
    private final Bitmap image;
    private final VKImageParameters parameters;

    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        this.image = image;
        this.parameters = parameters;
    }

    public byte[] getImageData() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (!image.compress(Bitmap.CompressFormat.JPEG, (int) (parameters.quality * 100), stream)) {
            throw new IOException("Image could not be encoded");
        }
        return stream.toByteArray();
    }
}
