package com.torsatro.qcfx.sdk.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.torsatro.qcfx.sdk.ui.login.CustomerServiceFragment;

import java.io.File;

public class AvatarPickListener implements DialogInterface.OnClickListener {

    public final CustomerServiceFragment fragment;

    public AvatarPickListener(CustomerServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                if (fragment.checkStorageMounted()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    fragment.cameraFileName = System.currentTimeMillis() + ".png";
                    File file = new File(CustomerServiceFragment.DCIM_DIR);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CustomerServiceFragment.DCIM_DIR, fragment.cameraFileName)));
                    fragment.startActivityForResult(intent, 1);
                }
                break;
            }
            case 1: {
                if (fragment.checkStorageMounted()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData((MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                    fragment.startActivityForResult(intent, 2);
                }
                break;
            }
        }
    }
}
