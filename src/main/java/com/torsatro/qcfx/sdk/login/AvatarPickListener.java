/*
 * Handles the choice made in CustomerServiceFragment's image-source dialog. Item 0 opens the
 * camera and item 1 opens the gallery, each only when external storage is mounted. The result
 * comes back to the fragment with request code 1 or 2. For the camera, the chosen file name and
 * content Uri are stored on the fragment first so it can find the photo later.
 */
package com.torsatro.qcfx.sdk.login;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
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
                    // The file name is the current time in milliseconds plus ".png", so each
                    // capture gets a new name.
                    fragment.cameraFileName = System.currentTimeMillis() + ".png";
                    // Creates the DCIM directory if it is missing. The result of mkdirs is not
                    // checked.
                    File file = new File(CustomerServiceFragment.DCIM_DIR);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The camera app gets a media content Uri named cameraFileName: a file Uri may
                    // not leave the app from Android 7 on.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, fragment.cameraFileName);
                    fragment.cameraUri = fragment.getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.cameraUri);
                    // Request code 1 tells the fragment that the result comes from the camera.
                    fragment.startActivityForResult(intent, 1);
                }
                break;
            }
            case 1: {
                if (fragment.checkStorageMounted()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 tells the fragment that the result comes from the gallery
                    // picker. A which value other than 0 or 1 does nothing.
                    fragment.startActivityForResult(intent, 2);
                }
                break;
            }
        }
    }
}
