package app.live.upload;

/**
 * Result of uploading a room screenshot: onSuccess with the uploaded image's url, or the failure.
 * The failure goes by three names in the rooms (onFailure, onFailed, onSaveSuccess): the uploader
 * calls onFailure, which reaches whichever of them a room overrides.
 */
public abstract class ImageUploadCallback {
    public abstract void onSuccess(String url);

    public void onFailure() {
        onFailed();
    }

    public void onFailed() {
        onSaveSuccess();
    }

    public void onSaveSuccess() {
    }
}
