/*
 * Turns update download callbacks into on-screen feedback on the given activity: a horizontal
 * progress dialog while downloading, an error dialog that closes the activity, and a toast on
 * completion. Each callback posts its UI work through runOnUiThread, so the dialog fields are only
 * read and written on the main thread. The progress dialog is created on first use, reused by
 * every later progress update, and dropped after dismissal so the next start builds a new one.
 */
package com.lanlatec.gamejar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.format.Formatter;
import android.widget.Toast;

public class SDKPluginUpdateListener implements UpdateListener {
    private ProgressDialog updateProgressDialog;
    private Dialog updateErrorDialog;
    private Activity mainActivity;

    public SDKPluginUpdateListener(Activity activity) {
        this.mainActivity = activity;
    }

    /**
     * 更新进度的对话框
     *
     * @param msg 提示内容
     */
    private void showProgressDialog(String msg, int progress) {
        // Created lazily and then reused, so repeated progress calls update one dialog instead of
        // stacking new ones.
        if (updateProgressDialog == null) updateProgressDialog = new ProgressDialog(mainActivity);
        // 设置可操作属性
        updateProgressDialog.setTitle("热更进度");
        updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updateProgressDialog.setIndeterminate(false);
        updateProgressDialog.setCancelable(false);
        // 设置显示文本内容和进度
        updateProgressDialog.setMessage(msg);
        updateProgressDialog.setProgress(progress);
        updateProgressDialog.setMax(100);
        // 显示
        if (!updateProgressDialog.isShowing()) {
            updateProgressDialog.show();
        }
    }

    /**
     * 关闭进度显示框
     */
    private void dismissProgressDialog() {
        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
            updateProgressDialog.dismiss();
            // Cleared so a later showProgressDialog builds a fresh dialog.
            updateProgressDialog = null;
        }
    }

    /**
     * 显示错误提示的窗口
     */
    private void showErrorDialog() {
        dismissProgressDialog();
        // The error dialog is built and shown only while the field is null, and nothing resets it,
        // so further errors show nothing new.
        if (updateErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle("错误提示");
            builder.setMessage("下载出错，请退出重试！");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming the error closes the whole activity.
                    mainActivity.finish();
                }
            });
            updateErrorDialog = builder.create();
            if (!updateErrorDialog.isShowing()) {
                updateErrorDialog.show();
            }
        }
    }

    @Override
    public void onStart() {
        // runOnUiThread runs immediately when already on the main thread, otherwise it queues the
        // work there.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog("准备下载更新...", 0);
            }
        });
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        // Division happens in double, so 512 of 2048 bytes gives 0.25 * 100 = 25 rather than an
        // integer quotient of 0.
        final int percent = (int) (((double) currentSize / totalSize) * 100);
        // Sizes are formatted before posting and captured as final locals by the runnable.
        final String progressText = Formatter.formatFileSize(mainActivity, currentSize);
        final String sizeText = Formatter.formatFileSize(mainActivity, totalSize);
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog("更新进度(" + progressText + "/" + sizeText + ")", percent);

            }
        });

    }

    @Override
    public void onError() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog();
            }
        });
    }

    @Override
    public void onComplete() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is dismissed before the toast so only the completion message
                // remains.
                dismissProgressDialog();
                Toast.makeText(mainActivity, "更新完成", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStop() {

    }
}
