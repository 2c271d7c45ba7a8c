// Stand-in for the channel SDK htbsdk (sign-in, billing, report, exit), built into the app; see README.
package htbsdk;

import java.util.Map;

public interface HTListener {
    void onFinish(Map<String, String> map, boolean success);
}
