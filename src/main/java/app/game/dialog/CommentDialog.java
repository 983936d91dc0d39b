/*
 * Dialog for commenting on the machine. Empty or whitespace-only text shows a toast and keeps the
 * dialog open. Otherwise the trimmed text goes to the activity's GameViewModel, with the machine
 * id, user id and user code from gameItem, and the dialog closes.
 */
package app.game.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bean.GameItem;
import com.gz.common.R;

import app.game.GameViewModel;
import common.util.AppUtils;

/**
 * Comment on the machine ("评论"): the text goes to doll_addMsgFix.do through
 * GameViewModel.sendComment, which shows the server's refusal if there is one.
 */
public class CommentDialog extends Dialog {

    public CommentDialog(Activity activity, GameItem gameItem) {
        super(activity);
        // requestWindowFeature has to come before setContentView, because Android refuses a window
        // feature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        EditText msgEt = findViewById(R.id.et_msg);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            String text = msgEt.getText().toString().trim();
            if (text.isEmpty()) {
                AppUtils.showToast(getContext(), "内容不能为空");
                return;
            }
            // The cast needs the activity to be a FragmentActivity. ViewModelProvider hands back
            // the GameViewModel the activity already holds, if it has one.
            GameViewModel viewModel = new ViewModelProvider((FragmentActivity) activity).get(GameViewModel.class);
            viewModel.sendComment(activity, gameItem.data.getMachine_id(), gameItem.data.getUser_id(),
                    gameItem.data.getUser_code(), text);
            dismiss();
        });
    }
}
