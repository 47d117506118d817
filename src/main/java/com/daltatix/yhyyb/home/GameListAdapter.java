/*
 * Backs a paged game list in which at most one visible row with a video is marked to play. A
 * scroll listener passes the visible range to changePlayPos, which picks the first item in that
 * range that has a video, sets its playVideo flag and clears the flag on the previously playing
 * item. prePlayPosition holds that item's index in the data list, not the adapter position, so
 * every notification adds the header count. resetData and clearData stop the playing item before
 * the data is replaced.
 */
package com.daltatix.yhyyb.home;

import android.view.View;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.biz.base.model.GameInfo2;
import com.biz.base.model.GameItemRenderer;
import com.biz.base.model.Logger;
import com.biz.base.model.StringDecoder;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.ItemGameBinding;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseQuickAdapter<GameInfo2, BaseViewHolder> implements LoadMoreModule {

    /**
     * Shared player controller handed to every row when it is bound.
     */
    private final MediaController mediaController;

    public GameListAdapter(MediaController mediaController) {
        super(R.layout.item_game_list);
        this.mediaController = mediaController;
    }

    public GameListAdapter(@Nullable List<GameInfo2> data, MediaController mediaController) {
        super(R.layout.item_game_list, data);
        this.mediaController = mediaController;
    }

    public void resetData(List<GameInfo2> data) {
        if (prePlayPosition >= 0) {
            stopLastPlayPos();
        }
        // Playback is stopped even when the new data is null or empty, but in that case the
        // current list is left in place.
        if (data == null || data.isEmpty()) return;
        setNewInstance(data);
    }

    public void addListData(List<GameInfo2> data) {
        if (data == null || data.isEmpty()) return;
        addData(data);
    }

    /**
     * Data index of the item whose playVideo flag is set, or -1 when none is playing.
     */
    private int prePlayPosition = -1;

    public void changePlayPos(int firstVisiblePosition, int lastVisiblePosition) {
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("")+ firstVisiblePosition +StringDecoder.decrypt("")+ lastVisiblePosition +StringDecoder.decrypt("")+prePlayPosition);
        final List<GameInfo2> list = getData();
        if (list.isEmpty()) {
            Logger.log(StringDecoder.decrypt(""),StringDecoder.decrypt(""));
            return;
        }
        // Adapter positions include header rows, so the header count is subtracted and the range
        // clamped to the data list; with one header, visible 0..5 and three items, the scan covers
        // indices 0..2.
        int index = firstVisiblePosition - getHeaderLayoutCount();
        if (index < 0) index = 0;
        int endPosition = lastVisiblePosition - getHeaderLayoutCount();
        if (endPosition > list.size() - 1) {
            endPosition = list.size() - 1;
        } else if (endPosition < 0) {
            endPosition = 0;
        }
        Logger.log(StringDecoder.decrypt(""),StringDecoder.decrypt("")+index+StringDecoder.decrypt("")+endPosition);
        boolean hasPlay = false;
        // If the first visible row lies past the data, index exceeds endPosition and the loop is
        // skipped, which stops playback below.
        for (int i = index; i <= endPosition; i++) {
            final GameInfo2 gameInfo = list.get(i);
            if (gameInfo.hasVideo()) {
                hasPlay = true;
                // When the first video item is already playing, nothing changes; otherwise the new
                // item is flagged before the old one is stopped.
                if (i != prePlayPosition) {
                    gameInfo.playVideo = true;
                    updateItemChanged(i);
                    Logger.log(StringDecoder.decrypt(""),StringDecoder.decrypt("")+i);
                    if (prePlayPosition >= 0) {
                        stopLastPlayPos();
                        Logger.log(StringDecoder.decrypt(""),StringDecoder.decrypt("")+prePlayPosition);
                    }
                    // stopLastPlayPos resets prePlayPosition to -1, so the new index is stored
                    // only after it returns.
                    prePlayPosition = i;
                }
                break;
            }
        }
        if (!hasPlay && prePlayPosition >= 0) {
            stopLastPlayPos();
            prePlayPosition = -1;
        }
    }

    private void stopLastPlayPos() {
        final List<GameInfo2> list = getData();
        // A stale index beyond the current list, as after data was replaced, is ignored instead of
        // indexing out of bounds.
        if (prePlayPosition < 0 || prePlayPosition >= list.size()) return;
        list.get(prePlayPosition).playVideo = false;
        updateItemChanged(prePlayPosition);
        prePlayPosition = -1;
    }

    private void updateItemChanged(int position) {
        // Converts a data index back to an adapter position by adding the header rows in front of
        // the data.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    @Override
    public void convert(@NonNull BaseViewHolder viewHolder, GameInfo2 item) {
        // Rows whose layout lacks the game view are left unbound.
        final View view = viewHolder.getViewOrNull(R.id.guide_item_game);
        if (view == null) return;
        final ItemGameBinding binding = ItemGameBinding.bind(view);
        // The renderer receives the data index, matching the indices used for playback tracking.
        GameItemRenderer.bindGameItem(viewHolder.getLayoutPosition() - getHeaderLayoutCount(), binding, item, mediaController, null);
    }

    public int getDataSize() {
        return getData().size();
    }

    public void clearData() {
        // Stopping first clears the flag on the old item and refreshes its row before the list is
        // swapped for an empty one.
        if (prePlayPosition >= 0) {
            stopLastPlayPos();
        }
        setNewInstance(new ArrayList<>());
    }
}
