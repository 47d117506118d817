// Stand-in for XPopup (not served by a registry): only the members this app calls.
package com.lxj.xpopup.enums;

public enum PopupPosition { Left, Right }
