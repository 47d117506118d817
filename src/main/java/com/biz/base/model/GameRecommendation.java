package com.biz.base.model;

import java.util.List;

/** The recently played games of the legacy game list header. */
public class GameRecommendation {
    public List<GameInfo2> games;
    public boolean hasRedBag;
}
