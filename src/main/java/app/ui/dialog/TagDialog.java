package app.ui.dialog;

import android.app.Activity;

import app.common.base.core.dialog.TagPopupDialog;

/**
 * The user's tag (TagPopupDialog) as a room's activity icon (link 110) opens it.
 */
public class TagDialog extends TagPopupDialog {

    public TagDialog(Activity activity, String tag) {
        super(activity, tag);
    }
}
