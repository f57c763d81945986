/*
 * Replaces Glide's disk cache with one inside the app's internal cache directory, taking the
 * folder name and byte size from AppConstant. Glide calls applyOptions while it builds its single
 * instance, before any image is loaded.
 */
package com.milavan.yide.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.milavan.yide.core.AppConstant;

public class GlideConfig implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //application modules 在这里设置
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context
                , AppConstant.INSTANCE.getGLIDE_CACHE_DIR()
                , AppConstant.INSTANCE.getGLIDE_CACHE_SIZE()));
    }

    /**
     * Left empty, so Glide keeps its default registry of loaders and decoders.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // library modules 在这里设置
    }
}
