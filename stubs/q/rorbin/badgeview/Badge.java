// Stand-in for QBadgeView (not served by a registry): only the members this app calls.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View target);
    Badge setBadgeText(String text);
    Badge setBadgeColor(int color);
    void hide(boolean animate);
}
