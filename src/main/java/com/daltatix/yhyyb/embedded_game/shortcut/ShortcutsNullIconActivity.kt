package com.daltatix.yhyyb.embedded_game.shortcut

import com.daltatix.yhyyb.launch_dispatch.LaunchDispatchActivity

/** The launcher activity pinned game shortcuts name as theirs; opened by itself it starts the app as the launcher entry does. */
class ShortcutsNullIconActivity : LaunchDispatchActivity()
