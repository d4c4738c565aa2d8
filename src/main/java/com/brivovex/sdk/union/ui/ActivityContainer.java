/*
 * Activity that shows one of two SDK screens, chosen by the integer extra that invokeAction sets.
 * One is the exit dialog, drawn straight into the activity's own content view; the other is
 * SignUpPromptFragment, added to that view. invokeAction keeps the caller's ICallback in a static
 * field that the exit dialog's confirm button reads later, so each launch replaces the callback of
 * the previous one. Any other action code leaves the activity empty.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.sdk.union.ui.res.UIManager;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;

import org.json.JSONObject;

import java.io.File;

/**
 * Hosts the SDK's own screens; the action code in the intent chooses which one.
 */
public class ActivityContainer extends Activity {
    private static final String EXTRA_ACTION = "action";
    /** Exit dialog; confirming answers CODE_EXIT_CONFIRM. */
    private static final int ACTION_EXIT = 35;
    /** Sign-up prompt showing the stored name and password. */
    private static final int ACTION_SIGN_UP_PROMPT = 39;
    private static final int CODE_EXIT_CONFIRM = 27;

    /**
     * Static because the callback cannot travel in the Intent; every instance shares it, and it
     * stays set after the screen closes.
     */
    private static ICallback callback;

    public static void invokeAction(Activity activity, int action, Object data, ICallback callback) {
        ActivityContainer.callback = callback;
        Intent intent = new Intent(activity, ActivityContainer.class);
        intent.putExtra(EXTRA_ACTION, action);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which matches neither action.
        int action = getIntent().getIntExtra(EXTRA_ACTION, 0);
        if (action == ACTION_EXIT) {
            showExitDialog();
        } else if (action == ACTION_SIGN_UP_PROMPT) {
            // After recreation the fragment manager restores the fragment by itself, so adding it
            // again would stack a second copy.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction()
                        .add(android.R.id.content, new SignUpPromptFragment())
                        .commit();
            }
        }
    }

    /**
     * The exit notice SDKManager.getExitNotice stored: the text in NorteriaConfig, the picture
     * in files/exitImage/exitImage.png, shown only when the stored notice names one.
     */
    private void showExitDialog() {
        setContentView(UIManager.getLayout(this, "yw_exit_dialog"));
        TextView explain = findViewById(UIManager.getID(this, "yw_exit_explain"));
        explain.setText(new BasePreference(this).getString("exit_explain"));
        File image = new File(getFilesDir(), "exitImage/exitImage.png");
        // The picture is set only when the stored name is non-empty and the file exists; otherwise
        // the layout's own image content stays.
        if (!new BasePreference(this).getString("exit_image").isEmpty() && image.exists()) {
            ImageView imageView = findViewById(UIManager.getID(this, "yw_exit_image"));
            imageView.setImageBitmap(BitmapFactory.decodeFile(image.getAbsolutePath()));
        }
        findViewById(UIManager.getID(this, "yw_exit_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFinished(CODE_EXIT_CONFIRM, new JSONObject());
                }
                finish();
            }
        });
        findViewById(UIManager.getID(this, "yw_exit_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling back, so the caller hears only about a confirmed
                // exit.
                finish();
            }
        });
    }
}
