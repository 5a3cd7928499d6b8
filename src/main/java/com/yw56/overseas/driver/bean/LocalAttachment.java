/*
 * Pairs an Android Uri with a compressed file path and a caller-chosen string; Lombok generates
 * the accessors.
 */
package com.yw56.overseas.driver.bean;

import android.net.Uri;

import lombok.Data;

@Data
public class LocalAttachment {

    private Uri uri;
    /**
     * 压缩路径
     */
    private String compressPath;
    /**
     * 自定义值
     */
    private String customData;


}
