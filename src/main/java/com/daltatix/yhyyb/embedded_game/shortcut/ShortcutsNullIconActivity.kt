package com.daltatix.yhyyb.embedded_game.shortcut

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.daltatix.yhyyb.launch_dispatch.LaunchDispatchActivity

/** The activity pinned game shortcuts name as theirs; opened by itself it starts the app the normal way. */
class ShortcutsNullIconActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, LaunchDispatchActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }
}
