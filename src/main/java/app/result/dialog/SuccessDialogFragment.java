package app.result.dialog;

/**
 * Result of a claw grab that caught a prize; the same choices as FailDialogFragment.
 */
public class SuccessDialogFragment extends FailDialogFragment {

    @Override
    protected String resultText() {
        return "恭喜你，抓中了！";
    }
}
