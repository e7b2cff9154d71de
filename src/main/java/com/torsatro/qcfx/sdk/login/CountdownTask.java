/*
 * A timer task that counts down LoginFragment's countdownSeconds by one on each run, showing the
 * remaining seconds on the verification-code button while keeping it disabled. It re-enables the
 * button when the count ends. It runs on a Timer thread, so button changes are posted with
 * runOnUiThread. They are skipped when the activity is gone or finishing.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.ui.login.LoginFragment;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    public final LoginFragment fragment;

    public CountdownTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 减少秒数
        fragment.countdownSeconds--;
        // The count stops at 1, not 0. Starting from 60, the label shows 59 down to 2, and the run
        // that reaches 1 cancels the task. It resets the counter to 60 so the next countdown
        // starts fresh.
        if (fragment.countdownSeconds <= 1) {
            // 停止定时器
            cancel();
            fragment.countdownSeconds = 60;

            // 重置按钮文本
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.codeButton.setEnabled(true);
                        fragment.codeButton.setText("获取验证码");
                    }
                });
            }
        } else {
            // 更新UI
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.codeButton.setEnabled(false);
                        fragment.codeButton.setText(fragment.countdownSeconds + "s重新获取");
                    }
                });
            }
        }
    }
}
