/*
 * Builds a horizontal row in code: a weighted text view that lists the recent games' names,
 * followed by a fixed red square. The setters return this so they can be chained. shouldShow tells
 * the caller whether there is anything to list.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.biz.base.model.GameInfo2;
import com.biz.base.model.GameRecommendation;

/** Header of the legacy game list: the recently played games, with a red-bag mark when a reward waits. */
public class GameListHeaderView extends LinearLayout {
    private final TextView tvGames;
    private final View vRedBag;
    /**
     * Kept only so shouldShow can check it later.
     */
    private GameRecommendation recentlyPlay;

    public GameListHeaderView(Context context) {
        super(context);
        tvGames = new TextView(context);
        tvGames.setTextColor(Color.DKGRAY);
        vRedBag = new View(context);
        vRedBag.setBackgroundColor(Color.RED);
        // Zero width with weight 1 lets the text take all space the red mark leaves.
        addView(tvGames, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Raw pixels, since these LayoutParams take px and not dp.
        addView(vRedBag, new LayoutParams(24, 24));
    }

    public GameListHeaderView setRecentlyPlayBean(@Nullable GameRecommendation bean) {
        recentlyPlay = bean;
        StringBuilder names = new StringBuilder();
        // A null bean or null list leaves the text empty, but the bean is still stored.
        if (bean != null && bean.games != null) {
            for (GameInfo2 game : bean.games) {
                // Names are separated by two spaces: games A and B give "A  B".
                names.append(names.length() > 0 ? "  " : "").append(game.name);
            }
        }
        tvGames.setText(names);
        return this;
    }

    public GameListHeaderView setRedBag(boolean show) {
        vRedBag.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    /**
     * True only with a non-empty game list; it does not depend on the red mark.
     */
    public boolean shouldShow() {
        return recentlyPlay != null && recentlyPlay.games != null && !recentlyPlay.games.isEmpty();
    }
}
