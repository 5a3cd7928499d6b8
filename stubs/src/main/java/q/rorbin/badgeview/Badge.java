// Stand-in for Badge (q.rorbin.badgeview), which no registry here serves: the calls the app chains
// on a bound badge.
package q.rorbin.badgeview;

import android.view.View;

/**
 * Unlike the library's Badge, it lacks setBadgeNumber.
 */
public interface Badge {

    Badge bindTarget(View targetView);

    Badge setBadgeText(String badgeText);

    String getBadgeText();

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
