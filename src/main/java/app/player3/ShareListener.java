/*
 * Turns the share dialog's choice into an image share. onOk renders the chosen item with the
 * caption into a 1200 by 630 bitmap. It writes the bitmap as a PNG into the app cache, wraps the
 * file in a FileProvider content URI and opens the system chooser with the image and text. Any
 * failure along the way is logged and nothing is shared.
 */
package app.player3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.android.gms.internal.ads.ah;
import com.syterel.compactcassette.R;

import java.io.File;
import java.io.FileOutputStream;

import app.dialog2.ShareDialog;
import app.impression.BitmapImpression;
import app.model2.ItemKind;
import app.model2.UpdateMode;
import logging.ErrorLogger;

public final class ShareListener implements ShareDialog.Listener {

    public final PlayerFragmentBase owner;
    public final ah imageSource;

    public ShareListener(MenuFragment owner, ah imageSource) {
        this.owner = owner;
        this.imageSource = imageSource;
    }

    /**
     * Draws the chosen picture with the text as its caption and sends both to the app the user
     * picks.
     */
    @Override
    public final void onOk(ItemKind item, String text) {
        try {
            final Context context = owner.requireContext();
            // The bitmap is created at the same 1200 by 630 size the impression was rendered for,
            // so the drawing fills it exactly.
            final BitmapImpression impression = imageSource.render(context, item, 1200, 630);
            impression.setCaption(UpdateMode.Manual, text);
            final Bitmap bitmap = Bitmap.createBitmap(1200, 630, Bitmap.Config.ARGB_8888);
            impression.draw(new Canvas(bitmap), (byte) 7);
            // The impression is disposed once drawn; only the bitmap is used from here on.
            impression.dispose();

            final File dir = new File(context.getCacheDir(), "share");
            // The share folder is created on demand. Each share overwrites the same impression.png
            // file.
            dir.mkdirs();
            final File file = new File(dir, "impression.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            bitmap.recycle();
            // The authority is the package name plus ".share", and it has to match a FileProvider
            // declared for the cache folder.
            final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".share", file);

            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // The read grant lets the chosen app open the content URI without storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            owner.startActivity(Intent.createChooser(intent, context.getString(R.string.action_share)));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
