// Stand-in for the app maker's WeChat callback screen (com.yao.guang): closes at once.
package com.yao.guang.pack.activity;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
