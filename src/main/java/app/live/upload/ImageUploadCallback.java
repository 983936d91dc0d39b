package app.live.upload;

/**
 * Result of uploading a room screenshot: onSuccess with the uploaded image's url, or onFailure.
 */
public abstract class ImageUploadCallback {
    public abstract void onSuccess(String url);

    public void onFailure() {
    }
}
