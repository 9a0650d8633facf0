/*
 * Web-view screen with a share button in its title bar, whose view comes from R.layout.view_share.
 * Each click reads the current ShareInfo from a ShareModel built once the view is created. It
 * packs the image URL, content, title and link into a ShareHelper and opens the share panel.
 * Activity results are forwarded to the helper from the most recent share click, so one must have
 * happened first.
 */
package com.dortefen.peilian;

import android.content.Intent;
import android.view.View;

import com.umeng.socialize.media.UMImage;
import com.dortefen.peilian.entities.ShareInfo;
import com.dortefen.peilian.model.ShareModel;
import com.dortefen.peilian.util.ShareHelper;
import com.talmera.common.ui.activity.WebViewActivity;

public class ShareActivity extends WebViewActivity {

    private ShareHelper mShareHelper;
    private ShareModel mShareModel;

    @Override
    public boolean hasBack() {
        return true;
    }

    @Override
    public void onFinishCreateView() {
        super.onFinishCreateView();
        mShareModel = new ShareModel(this);
    }

    @Override
    public int getTitleRightViewId() {
        return R.layout.view_share;
    }

    @Override
    public View.OnClickListener getTitleRightViewOnClickListener() {
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShareInfo shareInfo = mShareModel.getShareInfo();
                // A new helper is made on each click, so results go to the one from the latest
                // share.
                mShareHelper = new ShareHelper(ShareActivity.this);
                mShareHelper.setShareContent(new ShareHelper.Share(
                        new UMImage(ShareActivity.this, shareInfo.getImageurl()),
                        shareInfo.getContent(), shareInfo.getTitle(), shareInfo.getUrl()));
                mShareHelper.openShare();
            }
        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareHelper.onActivityResult(requestCode, resultCode, data);
    }
}
