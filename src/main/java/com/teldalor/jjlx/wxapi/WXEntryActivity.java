package com.teldalor.jjlx.wxapi;

public class WXEntryActivity extends com.yao.guang.pack.activity.WXEntryActivity{
}
