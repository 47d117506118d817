/*
 * Registers one debug entry, which opens SensorDebugPageActivity, in a debug menu built for the
 * application, enabled or disabled by comparing two decoded values.
 */
package com.biz.base.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DebugPageInitializer {

    public static void initDebugPage(Application application) {

        DebugPageItem debugPageItem = new DebugPageItem() {

            @Override
            public int getName() {
                return com.daltatix.yhyyb.R.string.sensor_debug_page;
            }

            @Override
            public int getIcon() {
                return com.fl.saas.s2s.R.mipmap.ic_launcher;
            }

            @Override
            public void onInit(@Nullable Context context) {

            }

            @Override
            public boolean onClick(@NonNull Activity activity) {
                SensorDebugPageActivity.start(activity);
                return true;
            }
        };

        List<DebugPageItem> list = new ArrayList<>();
        list.add(debugPageItem);

        // open is true exactly when the two decoded values differ, and it becomes the menu's
        // enabled flag.
        boolean open = !StringDecoder.decrypt("").equals(StringDecoder.decrypt(""));
        new DebugMenu.DebugMenuBuilder(application)
                .setId(StringDecoder.decrypt(""))
                .setItems(list)
                .setEnabled(open)
                .configure()
                .build();
    }
}
