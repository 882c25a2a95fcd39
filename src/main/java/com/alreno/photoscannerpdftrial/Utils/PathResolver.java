/*
 * Resolves a picker Uri to a path by checking its kind in turn: file scheme, document Uri, then
 * content scheme, giving null when none yields one. Document and content cases both query a
 * provider's data column through getDataColumn, which reads only the first row and closes its
 * cursor.
 */
package com.alreno.photoscannerpdftrial.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a picker returns into a file path: file Uris, the external storage and media
 * document providers, and content Uris whose provider has a data column.
 */
public class PathResolver {
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();

        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids are "type:rest", e.g. "primary:DCIM/1.jpg" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // "primary:DCIM/1.jpg" resolves to the external storage directory followed by
            // "/DCIM/1.jpg"; ids of other volumes fall through.
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && "primary".equalsIgnoreCase(split[0]))
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && "image".equals(split[0]))
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            // Any other document provider or id type gives null, without trying the content query
            // below.
            return null;
        }

        if ("content".equalsIgnoreCase(uri.getScheme()))
            return getDataColumn(context, uri, null, null);

        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
        if (cursor == null)
            return null;
        try {
            // Only the first matching row is read; an empty result gives null.
            if (cursor.moveToFirst())
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            return null;
        } finally {
            cursor.close();
        }
    }
}
