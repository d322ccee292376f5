/* Stand-in for the sibling SDK's extension point called after a person change takes effect. */
package kd.sdk.sihc.soecadm.extpoint;

import com.alibaba.fastjson.JSONObject;

public interface IPersonAffairsService {
    void handleDataAfterAffairsEffect(JSONObject result);
}
