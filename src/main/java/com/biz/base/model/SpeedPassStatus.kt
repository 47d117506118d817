package com.biz.base.model

/** The speed-pass state the home pop-up asks for is the welfare status (show flag, status, remaining time). */
typealias SpeedPassStatus = WelfareStatus
