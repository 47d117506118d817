package com.biz.base.model

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack

open class BaseVideoPlayCallback : GSYSampleCallBack()
