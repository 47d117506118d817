package com.daltatix.yhyyb.home.classification

/** The game centre page callback of the classification lists is the one of the game list tab. */
internal typealias GameV2CenterCallback = com.daltatix.yhyyb.home.game_list_v2.GameCenterCallback
