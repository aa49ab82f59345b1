package com.ralrevan.talikhidmat;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a SYSTEM_WebImageView's cached file (cacheDir/cacheFileName) in an image viewer.
 */
public class ImageClickListener implements View.OnClickListener
{

    public final SYSTEM_WebImageView parent;

    public ImageClickListener(final SYSTEM_WebImageView parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick(View v)
    {
        // Any failure, such as no viewer or a file outside the provider's paths, is dropped.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(parent.context, parent.context.getPackageName() + ".fileprovider",
                    new File(parent.cacheDir, parent.cacheFileName)), "image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            parent.context.startActivity(intent);
        } catch (Exception ex) {

        }
    }
}
