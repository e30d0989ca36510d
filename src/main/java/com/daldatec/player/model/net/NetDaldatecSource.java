/*
 * Fetches network play information for a PlayItem through the data manager engine. It turns the
 * returned Music into a NetMediaDetail that carries only the play link and status.
 */
package com.daldatec.player.model.net;

import android.content.Context;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.player.model.PlayItem;
import com.daldatec.util.LogUtil;

public class NetDaldatecSource
{
    private static final String US_SK = "YOUR_SECRET_KEY";

    private static final String KEY_MD5 = "MD5";

    /**
     * Looks the item up by song id and source. Returns null when nothing comes back or the error
     * code is negative (for example -1), so callers must check for null.
     */
    public static NetMediaDetail getMediaDetail(Context context, PlayItem item)
    {
        final Music musicdetail = DataManagerEngine.getInstance(context)
                .getMusicManager().getMusicSync(item.mSongId, item.mSource);
        LogUtil.d("GetMediaDetail:" + musicdetail);
        NetMediaDetail detail = null;
        if (musicdetail != null && musicdetail.getErrorCode() >= 0)
        {
            detail = new NetMediaDetail();
            detail.mPlayLinkUrl = musicdetail.mUrl;
            detail.mMusicStatus = musicdetail.mStatus;
        }
        return detail;
    }

}
