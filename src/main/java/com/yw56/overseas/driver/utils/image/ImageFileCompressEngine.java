/*
 * Compresses the images chosen in the picker through Luban and reports each result to the picker's
 * key-value callback, keyed by the source path. The rename listener names each output file, the
 * filter decides which paths are compressed, and the compress listener maps success to the output
 * file's absolute path and an error to null.
 */
package com.yw56.overseas.driver.utils.image;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 图片压缩
 *
 */
public class ImageFileCompressEngine implements CompressFileEngine {

    @Override
    public void onStartCompress(final Context context, ArrayList<Uri> source, final OnKeyValueResultCallbackListener call) {
        Luban.with(context)
                .load(source)
                .ignoreBy(100)
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        // The extension is taken from the last dot, so "/x/a.png" keeps ".png" and
                        // a name with no dot gets ".jpg", appended to a "CMP_" name built by
                        // DateUtils.
                        int indexOf = filePath.lastIndexOf(".");
                        String postfix = indexOf != -1 ? filePath.substring(indexOf) : ".jpg";
                        String newFileName = DateUtils.getCreateFileName("CMP_") + postfix;
                        return newFileName;
                    }
                })
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // A local path that PictureMimeType recognises as an image is always
                        // compressed. Any other path is compressed unless it is a GIF.
                        if (PictureMimeType.isUrlHasImage(path) && !PictureMimeType.isHasHttp(path)) {
                            return true;
                        }
                        return !PictureMimeType.isUrlHasGif(path);
                    }
                })
                .setCompressListener(new OnNewCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String source, File compressFile) {
                        // With no callback, the results are dropped.
                        if (call != null) {
                            call.onCallback(source, compressFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(String source, Throwable e) {
                        if (call != null) {
                            // A null path tells the picker that this source failed to compress.
                            call.onCallback(source, null);
                        }
                    }
                }).launch();
    }

}
