/*
 * Collects a password for the device whose serial number arrives in the launch intent and checks
 * its strength. It then runs the activation in a background task and reports the outcome as an
 * activity result. The activate button stays disabled until the field holds at least 8 characters.
 * A click checks strength with ActivateManager and, if the password passes, starts ActivateTask
 * with the serial number and password. The task tries up to three times, then either closes the
 * screen with the success code or offers a retry dialog that calls activate() again. Back
 * navigation, from the key or the title bar, goes through a confirmation dialog that ends with the
 * cancel code.
 */
package com.calteza.annkevision.devicelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.videogo.common.HikAsyncTask;
import com.videogo.main.RootActivity;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

public class ActivateActivity extends RootActivity implements View.OnClickListener {
    /**
     * Intent extra key for the serial number: launchForResult writes it and onCreate reads it.
     */
    public static final String SERIS_NO = "serisNo";
    /**
     * Result codes passed to setResult; the caller of launchForResult receives them in
     * onActivityResult.
     */
    public static int RESULT_CODE_CANCEL = 1;
    public static int RESULT_CODE_ACTIVATE_SUCCEED = 2;
    public static int RESULT_CODE_ACTIVATE_FAILED = 3;
    private Button mActivateBtn;
    private EditText mPasswordET;
    private String serialNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        // Null if the intent lacks the extra; it is handed to ActivateTask unchanged.
        serialNo = getIntent().getStringExtra(SERIS_NO);
        initTitleBar();

        mActivateBtn = (Button) findViewById(R.id.activateBtn);
        mPasswordET = (EditText) findViewById(R.id.passwordETV);
        // Starts disabled because the field starts empty; the watcher below enables it once the
        // text is long enough.
        mActivateBtn.setEnabled(false);
        mPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length gate, e.g. 7 characters keeps the button disabled and 8 enables
                // it; the strength rules run later in activate().
                if (s.toString().length() < 8) {
                    mActivateBtn.setEnabled(false);
                } else {
                    mActivateBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(R.string.add_device_activating_device);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the title bar back button also asks for
                // confirmation instead of finishing at once.
                onBackPressed();
            }
        });
    }

    private void showQuitDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.add_device_activation_cancel_tip)
                .setPositiveButton(R.string.update_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller sees RESULT_CODE_CANCEL; the negative button only closes the
                        // dialog and leaves the screen open.
                        setResult(RESULT_CODE_CANCEL);
                        ActivateActivity.this.finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activateBtn:
                activate();
                break;
        }
    }

    private void activate() {
        // isValidatePassword returns true for a rejected password, so true shows the hint toast
        // and starts no task; e.g. "abcdefgh" has one character class and is rejected, while
        // "abcd1234" passes.
        if (ActivateManager.getInstance().isValidatePassword(mPasswordET.getText().toString())) {
            Utils.showToast(ActivateActivity.this, R.string.add_device_activating_password_tip);
        } else {
            String password = mPasswordET.getText().toString();
            // A fresh task object is made on every call, including retries from the failure
            // dialog.
            new ActivateTask().execute(serialNo, password);
        }
    }

    private void showAcvtivateFailedDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.add_device_retry_activation)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activate();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    /**
     * Runs the attempts off the UI thread; errorCode carries the outcome to onPostExecute, while a
     * null result marks that the screen was closing.
     */
    class ActivateTask extends HikAsyncTask<String, Void, Boolean> {
        private String serialNo;
        private String password;
        private int errorCode = 0;
        /**
         * Upper bound on attempts, e.g. three failed calls in a row end the loop with false.
         */
        private int activateCount = 3;
        private String activateErrorName = "";
        private int activateErrorCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog(R.string.add_device_activating_process);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            serialNo = params[0];
            password = params[1];
            for (int i = 0; i < activateCount; i++) {
                // Stops early when the activity is closing; the null result later suppresses the
                // retry dialog.
                if (ActivateActivity.this.isFinishing()) {
                    return null;
                }
                LogUtil.errorLog("ActivateManager", "doInBackground aaa i=" + i);
                errorCode = ActivateManager.getInstance().activate(serialNo, password);
                activateErrorName = ActivateManager.getInstance().getLastErrorName();
                activateErrorCode = ActivateManager.getInstance().getLastErrorCode();
                LogUtil.errorLog("ActivateManager", "doInBackground aaa i=" + i
                        + "activateErrorName=" + activateErrorName + ",activateErrorCode = " + activateErrorCode);
                if (errorCode == ActivateManager.ACTIVATE_SUCC) {
                    return true;
                } else if (activateErrorCode == ActivateManager.SADP_HAS_ACTIVATED) {
                    errorCode = ActivateManager.ACTIVATE_SUCC;
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            // Decides on errorCode, not result: success sets RESULT_CODE_ACTIVATE_SUCCEED and
            // closes, false shows the retry dialog, and null shows nothing.
            if (errorCode == ActivateManager.ACTIVATE_SUCC) {
                setResult(RESULT_CODE_ACTIVATE_SUCCEED);
                ActivateActivity.this.finish();
            } else {
                if (result != null) {
                    showAcvtivateFailedDialog();
                }
            }
        }
    }

    /**
     * requestCode comes back to the context's onActivityResult together with one of the result
     * codes above.
     */
    public static void launchForResult(Activity context, String serisNo, int requestCode) {
        Intent intent = new Intent(context, ActivateActivity.class);
        intent.putExtra(SERIS_NO, serisNo);
        context.startActivityForResult(intent, requestCode);
    }
}
