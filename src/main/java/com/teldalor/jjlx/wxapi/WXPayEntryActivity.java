package com.teldalor.jjlx.wxapi;

public class WXPayEntryActivity extends com.yao.guang.pack.activity.WXEntryActivity{
}
