/*
 * GlideUrl subclass that only passes the URL through and adds nothing.
 */
package com.elrevex.smb.engineer.utils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * 头像图片的 Glide 地址
 */
public class QiNiuImage extends GlideUrl {
    public QiNiuImage(String url) {
        super(url);
    }
}
