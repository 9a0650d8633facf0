/*
 * Fetches share info for an id and stores it in a file, which hasShareInfo and getShareInfo read
 * back. The fetch and the getters meet only through that file, so getShareInfo returns null until
 * a fetch has finished and been written.
 */
package com.dortefen.peilian.model;

import android.content.Context;

import com.dortefen.peilian.entities.ShareInfo;
import com.talmera.common.net.SimpleNetWorkModel;
import com.talmera.common.util.FileUtil;

/**
 * Fetches share info and caches it in a file named SHARE_INFO. It uses the com.talmera.common
 * NetWorkModel, not the interface in this package.
 */
public class ShareModel extends SimpleNetWorkModel<ShareInfo> {
    public static final String SHARE_INFO = "share_info";

    public ShareModel(Context ctx) {
        super(ctx, ShareInfo.class);
    }


    /**
     * The call returns at once, and the file is written only in finishUpdate, so earlier cached
     * info stays in place until a later fetch succeeds.
     */
    public void updateShareInfo(String id) {
        updateDatas(ParamFactory.createShareParams(id), new com.talmera.common.net.NetWorkModel.UpdateListener<ShareInfo>() {
            @Override
            public void finishUpdate(ShareInfo shareInfo) {
                FileUtil.writeBeanToFile(getContext(), SHARE_INFO, shareInfo);
            }

            @Override
            public void onError(com.talmera.common.net.NetWorkModel.Error error) {

            }
        });
    }

    public boolean hasShareInfo() {
        // Reads and deserializes the whole cache file just to test whether it is present.
        return getShareInfo() != null;
    }


    public ShareInfo getShareInfo() {
        return FileUtil.readBeanFromFile(getContext(), SHARE_INFO, ShareInfo.class);
    }

    public void share() {

    }
}
