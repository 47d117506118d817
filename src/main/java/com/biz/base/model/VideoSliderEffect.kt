package com.biz.base.model

typealias VideoSliderEffect = com.litao.slider.effect.AnimationEffect
